/*
 * Drives SettingActivity under Robolectric with answers from the test server. Each test opens the
 * screen and waits for its asynchronous user load, then clicks views and waits for the dialog or
 * toast the click produces. exitAsksThenEndsTheApp installs a temporary security manager that
 * turns System.exit into a SecurityException, so the exit path can be observed without ending the
 * run.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import standin.StandInServer;

/** The settings screen. */
public class SettingsTest extends AppTestBase {

	/**
	 * setup alone is not enough: the screen is used only once its private uIDString has been
	 * filled.
	 */
	private ActivityController<SettingActivity> open() {
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup();
		waitFor(() -> !field(c.get(), "uIDString").isEmpty());
		return c;
	}

	/**
	 * Looks only at fields declared on the object's own class; null comes back as the text "null",
	 * and a missing field fails the test with an AssertionError.
	 */
	private static String field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return String.valueOf(f.get(o));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/**
	 * Comparing with the dialog current before the click means a dialog shown later is waited for
	 * and a stale one is never returned.
	 */
	private static AlertDialog click(SettingActivity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void settingsRows() {
		setPhone("13811110021");
		ActivityController<SettingActivity> c = open();
		SettingActivity a = c.get();
		TextView label = (TextView) a.findViewById(R.id.persion_ni);
		assertEquals("", label.getText().toString());

		// level 0: membership is offered; unpaid gives no success message
		AlertDialog offer = click(a, R.id.rl_k);
		// Item 1 opens no new dialog, so the latest one is still the offer.
		shadowOf(offer).clickOnItem(1);
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		StandInServer.paid = true;
		shadowOf(click(a, R.id.rl_k)).clickOnItem(0);
		assertEquals("恭喜你,开通特级会员成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Pause and resume make the screen reload the user, after which the label shows the new
		// level and the row is disabled.
		c.pause().resume();
		waitFor(() -> label.getText().toString().equals("特级会员"));
		assertFalse(a.findViewById(R.id.rl_k).isEnabled());

		a.findViewById(R.id.rl_bendigequ).performClick();
		assertEquals("0", next(a, DownLoadActivity.class).getIntent().getStringExtra("type"));
		a.findViewById(R.id.rl_zuijinbofang).performClick();
		assertEquals("2", next(a, DownLoadActivity.class).getIntent().getStringExtra("type"));
		a.findViewById(R.id.rl_month_pay).performClick();
		assertNotNull(next(a, Activity_WholeMonth.class));

		assertEquals("发现新版本1.1", message(click(a, R.id.rl_update)));
		assertEquals(a.getString(R.string.about), message(click(a, R.id.rl_about)));

		File cached = new File(new File(a.getCacheDir(), "imgcache"), "1");
		try {
			cached.getParentFile().mkdirs();
			assertTrue(cached.createNewFile());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// Clears earlier toasts so the null check below sees only what the clear produced.
		ShadowToast.reset();
		a.findViewById(R.id.rl_clear).performClick();
		// The file is gone at once, but the completion toast appears only after five seconds of
		// main-looper time, when the latest dialog has also closed.
		assertFalse(cached.exists());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateFailsWhenServerUnreachable() {
		SettingActivity a = open().get();
		// HttpPostCore replaces the host of every address with this property; it is set after
		// open() so only the update check meets the refused port.
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		assertEquals("服务器返回数据为空", message(click(a, R.id.rl_update)));
	}

	@Test
	public void exitAsksThenEndsTheApp() {
		SettingActivity a = open().get();
		Button exit = null;
		// The last matching Button wins; with none, exit stays null and the click throws.
		for (android.view.View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(a.getString(R.string.setting_exit_process))) {
				exit = (Button) v;
			}
		}
		exit.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(ask).getTitle());
		String exited = null;
		// All permissions pass except exit, which throws with the status in its message so exit(0)
		// can be told from other codes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The positive button leaves both dialog and screen as they were; the negative button
			// below is the one that exits.
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ask.isShowing() || a.isFinishing());
			exit.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException e) {
			// The SecurityException may arrive wrapped, so the whole cause chain is searched.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) {
					exited = t.getMessage();
				}
			}
		} finally {
			// In finally so later tests never run with the exit trap.
			System.setSecurityManager(null);
		}
		assertEquals("exit 0", exited);
		assertTrue(a.isFinishing());
	}
}
