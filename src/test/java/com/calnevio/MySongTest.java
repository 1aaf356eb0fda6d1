/*
 * Robolectric tests for MySongActivity, the screen listing the ringtones of the phone number set
 * with setPhone, checked against the results it shows and against UserManagerInterface. open
 * builds the screen through its full lifecycle. rows waits until the list is visible and reads its
 * texts. operate taps a row, checks the confirmation dialog's title, presses one of its buttons
 * and returns the message of the dialog that answers. One test sets a default tone and deletes
 * another, and checks that the deletion holds on a fresh screen. The other test covers failed
 * actions, an account with no tones and an unreachable server.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.UserManagerInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The user's ringtones. */
public class MySongTest extends AppTestBase {

	private static MySongActivity open() {
		return Robolectric.buildActivity(MySongActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySongActivity.class)).setup().get();
	}

	private static ListView list(MySongActivity a) {
		ListView l = (ListView) a.findViewById(R.id.mlist);
		// The list gets no child views until it is measured and laid out, and getChildAt would
		// return null; the 2000 px height leaves room for every row the tests tap.
		l.measure(0, 0);
		l.layout(0, 0, 480, 2000);
		return l;
	}

	/** Taps row pos, then the dialog button, and returns the message of the dialog that answers. */
	private static String operate(MySongActivity a, int pos, String title, int which) {
		ListView l = list(a);
		l.performItemClick(l.getChildAt(pos), pos, pos);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(ask).getTitle());
		ask.getButton(which).performClick();
		// ProgressDialog is itself an AlertDialog, so the wait skips any loading spinner and stops
		// only at a new dialog that carries the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static List<String> rows(MySongActivity a) {
		waitFor(() -> a.findViewById(R.id.mlist).getVisibility() == View.VISIBLE);
		return texts(list(a));
	}

	@Test
	public void tonesAfterLoginSetDefaultAndDelete() {
		setPhone("13811110026");
		MySongActivity a = open();
		assertEquals(Arrays.asList("晴天日记", "苏晚晴", "格桑花开", "央金措", "桐花开时", "夏雨桐"), rows(a));
		// The texts above hold two strings per row, so row 2 is the tone named fifth in that list.
		assertEquals("设置默认铃声成功", operate(a, 2, "铃声[桐花开时]", AlertDialog.BUTTON_POSITIVE));
		assertEquals("删除铃声成功", operate(a, 0, "铃声[晴天日记]", AlertDialog.BUTTON_NEUTRAL));
		// The shown list is updated in place after the deletion; the fresh screen on the next line
		// reloads from the server to show that the deletion held.
		assertEquals(Arrays.asList("格桑花开", "央金措", "桐花开时", "夏雨桐"), texts(list(a)));
		assertEquals(Arrays.asList("格桑花开", "央金措", "桐花开时", "夏雨桐"), rows(open()));
		// After the deletion the second tone left is the one set as default in row 2, so index 1
		// carries that marker.
		assertEquals("默认铃声", UserManagerInterface.queryToneBox(a).getToneInfos().get(1).getInfo());
	}

	@Test
	public void failures() {
		setPhone("13811110126");
		MySongActivity a = open();
		rows(a);
		// Tone 1010 is removed on the server after the list was loaded, so the row still shows
		// while the test expects both actions on row 1 to fail.
		UserManagerInterface.deleteTone(a, "1010");
		assertEquals("删除铃声失败", operate(a, 1, "铃声[格桑花开]", AlertDialog.BUTTON_NEUTRAL));
		assertEquals("设置默认铃声失败", operate(a, 1, "铃声[格桑花开]", AlertDialog.BUTTON_POSITIVE));

		UserManagerInterface.deleteTone(a, "1005");
		UserManagerInterface.deleteTone(a, "1017");
		// With these tones also removed, a new screen is expected to report that the user has no
		// tones.
		MySongActivity none = open();
		waitFor(() -> ((TextView) none.findViewById(R.id.tv_result)).getText().toString().equals("用户无铃声"));

		// Nothing listens on port 1 of the loopback address, so the load fails, the screen shows
		// its not-logged-in text and a dialog offers to log in.
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		MySongActivity off = open();
		waitFor(() -> ((TextView) off.findViewById(R.id.tv_result)).getText().length() > 0);
		assertEquals("获取失败,未登陆", ((TextView) off.findViewById(R.id.tv_result)).getText().toString());
		assertEquals("是否登陆?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
