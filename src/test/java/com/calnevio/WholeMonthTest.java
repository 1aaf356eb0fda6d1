/*
 * Tests the monthly package screen, opened with a package parsed from the server's list or with
 * none. The button's drawable shows subscribed or not, toasts carry the result of subscribing and
 * cancelling, and a song click queues a download in the DownloadManager shadow. packageScreen
 * relies on the server remembering the subscription across two screens, so its steps must stay in
 * order.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.activity.SpecificFragment;
import com.calnevio.bean.ResultObject;
import com.calnevio.bean.WholeMonthBean;
import com.calnevio.fragment.HttpRequestService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandInServer;

/** The monthly package screen. */
public class WholeMonthTest extends AppTestBase {

	/** Package i of the server's list, parsed the way the recommended tab parses it. */
	private static WholeMonthBean pack(int i) {
		// Fetches the list afresh each call; an index past its end throws
		// IndexOutOfBoundsException.
		ResultObject ro = new SpecificFragment().parseWholeMonth(
				HttpRequestService.httpGet("http://music-service.example/index.php?m=Service&a=getBaoyue", null));
		return ((ArrayList<WholeMonthBean>) ro.data).get(i);
	}

	private static Activity_WholeMonth open(WholeMonthBean bean) {
		// Cleared first so the wait below sees only the "cpMonth===" entry of this new screen.
		ShadowLog.clear();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_WholeMonth.class);
		// With no bean no extra is sent, the case fromSettingsAndUnpaidSong checks.
		if (bean != null) {
			i.putExtra("wholemonthbean", bean);
		}
		Activity_WholeMonth a = Robolectric.buildActivity(Activity_WholeMonth.class, i).setup().get();
		waitFor(() -> !ShadowLog.getLogsForTag("cpMonth===").isEmpty());
		return a;
	}

	private static int button(Activity_WholeMonth a) {
		return shadowOf(((ImageView) a.findViewById(R.id.huiyuandinggou_btn)).getDrawable()).getCreatedFromResId();
	}

	private static String tap(Activity_WholeMonth a) {
		a.findViewById(R.id.huiyuandinggou_btn).performClick();
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private static ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static void song(Activity_WholeMonth a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.wholemonthactivity_gequliebiao);
		// performItemClick needs a row view, so one is built from the adapter.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void packageScreen() throws Exception {
		setPhone("13811110022");
		Activity_WholeMonth a = open(pack(1));
		assertEquals("民族风情包", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
				"高原与草原的歌声，整月随心下载", "天上西藏的云", "央金措", "雪山之子")));
		Field price = Activity_WholeMonth.class.getDeclaredField("price");
		price.setAccessible(true);
		assertEquals("500", price.get(a));
		assertEquals(R.drawable.bt_monthlypay_pay, button(a));

		// Without billing the order fails and the button keeps its subscribe image.
		assertEquals("失败信息：未完成支付,订购未生效", tap(a));
		assertEquals(R.drawable.bt_monthlypay_pay, button(a));

		StandInServer.paid = true;
		assertEquals("包月订购成功", tap(a));
		assertEquals(R.drawable.bt_monthlypay_unpay, button(a));
		// A second screen for the same package also shows the unsubscribe image, read from the
		// server.
		Activity_WholeMonth again = open(pack(1));
		assertEquals(R.drawable.bt_monthlypay_unpay, button(again));

		StandInServer.paid = false;
		// Billing is off, yet the song downloads because the package is subscribed.
		song(again, 0);
		waitFor(() -> downloads().getRequestCount() == 1);
		assertEquals("央金措-天上西藏的云.mp3", shadowOf(downloads().getRequest(0)).getTitle().toString());

		assertEquals("包月退订成功", tap(a));
		assertEquals(R.drawable.bt_monthlypay_pay, button(a));
		// The first cancel already ended the subscription, so this one fails and the second screen
		// keeps its image.
		assertEquals("包月退订失败", tap(again));
		assertEquals(R.drawable.bt_monthlypay_unpay, button(again));

		StandInServer.paid = true;
		// With billing on, a song from the unsubscribed screen still downloads as the second
		// request.
		song(a, 1);
		waitFor(() -> downloads().getRequestCount() == 2);
		assertEquals("央金措-格桑花开.mp3", shadowOf(downloads().getRequest(1)).getTitle().toString());
	}

	@Test
	public void fromSettingsAndUnpaidSong() {
		Activity_WholeMonth a = open(null);
		assertEquals(a.getString(R.string.monthlypay_title), ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(0, ((ListView) a.findViewById(R.id.wholemonthactivity_gequliebiao)).getCount());
		assertEquals(R.drawable.bt_monthlypay_pay, button(a));

		Activity_WholeMonth b = open(pack(2));
		song(b, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// For package 2 with paid not set here, the song click only shows the failure toast and
		// queues no download.
		assertEquals("执行失败:未完成支付,订购未生效", ShadowToast.getTextOfLatestToast().toString());
		assertEquals(0, downloads().getRequestCount());
	}
}
