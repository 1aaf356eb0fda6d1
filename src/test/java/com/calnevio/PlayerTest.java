/*
 * Robolectric tests for the two player screens (MusicPlayActivity and MusicPlayActivity_1), the
 * play queue screen, lyric file parsing in LyricView and the stream address lookup in DataService,
 * all run against StandInServer on the test port. songs gets a real song list the way the app
 * does: it opens RankActivity for a chart, taps the first row and takes the "data" extra of the
 * activity it starts. open then hands that list and a start index to a player. line reads which
 * lyric line is highlighted by drawing the view into a Canvas that records text. menu and choose
 * drive the options menu and its nested dialogs. StandInServer.paid is static and decides whether
 * a purchase succeeds, so the download tests set it before the purchases that should succeed.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevio.activity.CurrentMusicMessageActivity;
import com.calnevio.activity.MainActivity613;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.ResultObject;
import com.calnevio.fragment.DataService;
import com.calnevio.view.LyricView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

/** The player screens, the play queue and the rules they rest on. */
public class PlayerTest extends AppTestBase {

	/** A gallery tile plays its song; title, singer, main bar, lyrics that follow playback. */
	@Test
	public void galleryTilePlaysSongWithScrollingLyrics() {
		MainActivity613 main = Robolectric.buildActivity(MainActivity613.class).setup().get();
		LinearLayout hot = (LinearLayout) main.findViewById(R.id.hot_gallery);
		// The gallery is filled asynchronously, so its tiles only exist after this wait.
		waitFor(() -> hot.getChildCount() > 0);
		hot.getChildAt(0).performClick();
		MusicPlayActivity play = next(main, MusicPlayActivity.class);
		waitFor(() -> player().isPlaying());
		assertEquals("远方的灯", text(play, R.id.title));
		assertEquals("林远舟", text(play, R.id.singername));
		// The bottom bar views are static fields of MainActivity613, so the player writes the song
		// into the main screen's bar directly.
		assertEquals("远方的灯", MainActivity613.bottom_play_song.getText().toString());
		assertEquals("林远舟", MainActivity613.bottom_play_singer.getText().toString());
		LyricView lyrics = (LyricView) play.findViewById(R.id.mylrc);
		waitFor(() -> "远方的灯".equals(line(lyrics)));
		// Moves the paused main looper's clock forward five seconds, so the player's position and
		// the lyric scroll both move on to a later line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> "夜色落在窗前".equals(line(lyrics)));

		View button = play.findViewById(R.id.btn_play);
		button.performClick();
		// The play button toggles the player within the click, so the state can be checked without
		// waiting.
		assertFalse(player().isPlaying());
		button.performClick();
		assertTrue(player().isPlaying());
		SeekBar bar = (SeekBar) play.findViewById(R.id.seekbar_a);
		// The lyric loop writes the bar every 100 ms, so a drag it overwrites is made again.
		waitFor(() -> {
			// The drag is repeated only while the position is still under one minute (60000 ms).
			// The expected line starts at or after that point.
			if (player().getCurrentPosition() < 60000) {
				bar.setProgress(60000);
				play.onStopTrackingTouch(bar);
			}
			return "灯火一直在远方".equals(line(lyrics));
		});
	}

	/** No lyric shows "暂无歌词"; no stream address is asked from the SDK; on next and on open. */
	@Test
	public void missingLyricOrStreamAddress() {
		ArrayList<Map<String, String>> songs = songs("119"); // 1021, 1022, 1023 (no lyric), 1025, 1024 (no stream)
		MusicPlayActivity play = open(MusicPlayActivity.class, songs, 1);
		LyricView lyrics = (LyricView) play.findViewById(R.id.mylrc);
		waitFor(() -> "大漠孤烟".equals(line(lyrics)));
		play.findViewById(R.id.next).performClick();
		waitFor(() -> "暂无歌词".equals(line(lyrics)));
		play.findViewById(R.id.next).performClick();
		waitFor(() -> "晚风".equals(line(lyrics)));
		play.findViewById(R.id.next).performClick();
		// The list gives no stream address for song 1024, so the player has to look one up; the
		// data source must then be the server's file URL for that id.
		waitFor(() -> player().isPlaying() && stream("1024").equals(shadowOf(player()).getDataSource()));
		waitFor(() -> "归途".equals(line(lyrics)));

		// Opening directly at the song without a lyric, and at the one without a stream, checks
		// the same cases on open rather than through next.
		LyricView other = (LyricView) open(MusicPlayActivity.class, songs, 2).findViewById(R.id.mylrc);
		waitFor(() -> "暂无歌词".equals(line(other)));
		open(MusicPlayActivity.class, songs, 4);
		waitFor(() -> player().isPlaying() && stream("1024").equals(shadowOf(player()).getDataSource()));
	}

	/** Previous/next step through the list off the main thread, toast at either end, look up an empty address. */
	@Test
	public void previousAndNextStopAtEitherEnd() {
		final boolean[] onMain = { false };
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The provider runs when a player gets its data source, so this records whether any
			// track was loaded on the main thread; the test asserts it never was.
			onMain[0] |= Looper.myLooper() == Looper.getMainLooper();
			return new ShadowMediaPlayer.MediaInfo(180000, 0);
		});
		ArrayList<Map<String, String>> songs = songs("119");
		// An empty address for the third song forces a lookup when next reaches it, and the player
		// is then expected to play the server's 1023 file.
		songs.get(2).put("songListenDir", "");
		MusicPlayActivity play = open(MusicPlayActivity.class, songs, 0);
		// At index 0 the previous button only shows a toast and leaves the current source
		// unchanged.
		play.findViewById(R.id.pre).performClick();
		assertEquals("没有上一首", ShadowToast.getTextOfLatestToast());
		assertEquals(stream("1021"), shadowOf(player()).getDataSource());
		play.findViewById(R.id.next).performClick();
		waitFor(() -> "大漠孤烟".equals(text(play, R.id.title)) && player().isPlaying());
		assertEquals(stream("1022"), shadowOf(player()).getDataSource());
		assertFalse(onMain[0]);
		play.findViewById(R.id.next).performClick();
		waitFor(() -> player().isPlaying() && stream("1023").equals(shadowOf(player()).getDataSource()));

		// At the last index (4) next shows a toast and the title stays on the last song.
		MusicPlayActivity last = open(MusicPlayActivity.class, songs, 4);
		last.findViewById(R.id.next).performClick();
		assertEquals("没有下一首", ShadowToast.getTextOfLatestToast());
		assertEquals("归途", text(last, R.id.title));
	}

	/** Downloads are bought (unpaid: the platform's message; paid: queued as name.mp3); SMS share. */
	@Test
	public void menuDownloadsAndShares() {
		MusicPlayActivity play = open(MusicPlayActivity.class, songs("116"), 0);
		assertEquals("下载歌曲", menu(play, 0));
		choose(1, 0); // 全曲下载, 在线全曲下载
		// An unpaid order ends in the platform's failure message, and nothing is downloaded.
		assertEquals("未完成支付,订购未生效", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		StandInServer.paid = true;
		ShadowDownloadManager downloads = shadowOf((DownloadManager) play.getSystemService(Context.DOWNLOAD_SERVICE));
		menu(play, 0);
		choose(1, 0);
		menu(play, 0);
		choose(0, 0); // 振铃下载, 在线振铃下载
		// One full-song request and one ringtone request are expected.
		waitFor(() -> downloads.getRequestCount() == 2);
		// The full song is fetched as <id>.mp3 and the ringtone as <id>_r.mp3; the title given is
		// used as the file name under Download.
		assertDownload(downloads, "远方的灯.mp3", "1001.mp3");
		assertDownload(downloads, "远方的灯(振铃).mp3", "1001_r.mp3");

		assertEquals("短信分享", menu(play, 1));
		Intent sms = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The share intent has an empty smsto: address, so the user picks the recipient, and the
		// song name is in the body.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("远方的灯"));
	}

	/** The older player with "data"/"pos" or "musiclist"/"musicindex": plays, lyrics, menu, ends. */
	@Test
	public void olderPlayerTakesEitherListAndOffersTheMenu() {
		ArrayList<Map<String, String>> songs = songs("116");
		MusicPlayActivity_1 play = open(MusicPlayActivity_1.class, songs, 1);
		assertEquals("晴天日记", text(play, R.id.title));
		assertEquals("苏晚晴", text(play, R.id.singername));
		// 03:00 is a 180000 ms duration shown as minutes:seconds, so the track has been prepared.
		waitFor(() -> "03:00".equals(text(play, R.id.end_time)));
		LyricView lyrics = (LyricView) play.findViewById(R.id.mylrc);
		waitFor(() -> "晴天日记".equals(line(lyrics)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> "阳光写满一页纸".equals(line(lyrics)));
		play.findViewById(R.id.next).performClick();
		// The singer is compared with the list's own value for the third song.
		waitFor(() -> "桐花开时".equals(text(play, R.id.title)) && songs.get(2).get("singerName").equals(text(play, R.id.singername)));
		play.findViewById(R.id.pre).performClick();
		waitFor(() -> "晴天日记".equals(text(play, R.id.title)) && "苏晚晴".equals(text(play, R.id.singername)));

		menu(play, 0);
		choose(1, 0);
		assertEquals("未完成支付,订购未生效", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		StandInServer.paid = true;
		menu(play, 0);
		choose(1, 0);
		ShadowDownloadManager downloads = shadowOf((DownloadManager) play.getSystemService(Context.DOWNLOAD_SERVICE));
		waitFor(() -> downloads.getRequestCount() == 1);
		assertDownload(downloads, "晴天日记.mp3", "1005.mp3");
		menu(play, 1);
		Intent sms = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("晴天日记"));

		// Builds MusicBean copies of the first three songs to test the other pair of extras,
		// "musiclist" and "musicindex".
		ArrayList<MusicBean> beans = new ArrayList<MusicBean>();
		for (Map<String, String> s : songs.subList(0, 3)) {
			MusicBean b = new MusicBean();
			b.setMusicId(s.get("musicId"));
			b.setMusicName(s.get("songName"));
			b.setSingerName(s.get("singerName"));
			b.setSongListenUrl(s.get("songListenDir"));
			b.setLrcUrl(s.get("lrcDir"));
			beans.add(b);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayActivity_1.class);
		intent.putExtra("musiclist", beans);
		intent.putExtra("musicindex", 2);
		MusicPlayActivity_1 single = Robolectric.buildActivity(MusicPlayActivity_1.class, intent).setup().get();
		assertEquals(songs.get(2).get("songName"), text(single, R.id.title));
		waitFor(() -> "03:00".equals(text(single, R.id.end_time)));
		// Index 2 is the last of the three beans, so next should show a toast and keep the same
		// title.
		single.findViewById(R.id.next).performClick();
		assertTrue(ShadowToast.shownToastCount() > 0);
		assertEquals(songs.get(2).get("songName"), text(single, R.id.title));
	}

	/** A track change leaves one lyric scroll loop, and closing the player ends it. */
	@Test
	public void oneLyricLoopThatEndsWithThePlayer() {
		ArrayList<Map<String, String>> songs = songs("116");
		// The same check runs for both player classes.
		for (Class<? extends Activity> type : Arrays.asList(MusicPlayActivity.class, MusicPlayActivity_1.class)) {
			// Threads alive before the screen opens are remembered, so only threads the screen
			// starts are counted.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", songs).putExtra("pos", 0);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			LyricView lyrics = (LyricView) c.get().findViewById(R.id.mylrc);
			for (int i = 0; i < 4; i++) {
				String name = songs.get(i).get("songName");
				if (i > 0) {
					c.get().findViewById(R.id.next).performClick();
				}
				// After each track change exactly one new thread from the player's $runable class
				// must be running, so a change may not leave the previous lyric loop alive.
				waitFor(() -> name.equals(line(lyrics)) && newThreadsIn(type.getName() + "$runable", before) == 1);
			}
			// Taking the screen through pause, stop and destroy must end that loop, leaving no new
			// thread.
			c.pause().stop().destroy();
			waitFor(() -> newThreadsIn(type.getName() + "$runable", before) == 0);
		}
	}

	/** Pause, then play again, a song without lyrics: the seek bar follows playback again. */
	@Test
	public void olderPlayerSeekBarFollowsAfterResume() {
		MusicPlayActivity_1 play = open(MusicPlayActivity_1.class, songs("119"), 2); // 1023, no lyric
		waitFor(() -> "03:00".equals(text(play, R.id.end_time)));
		View button = play.findViewById(R.id.btn_play);
		SeekBar bar = (SeekBar) play.findViewById(R.id.seekbar_a);
		button.performClick();
		// One second while paused gives the baseline position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int paused = bar.getProgress();
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After two seconds of playback the bar must have moved at least one second, so it follows
		// playback again after resume; the extra second is slack.
		assertTrue(bar.getProgress() >= paused + 1000);
	}

	/** The play queue from the main bar: the playing song in red, the cross removes, close finishes. */
	@Test
	public void playQueueMarksRemovesAndCloses() {
		MainActivity613 main = Robolectric.buildActivity(MainActivity613.class).setup().get();
		LinearLayout hot = (LinearLayout) main.findViewById(R.id.hot_gallery);
		// The third tile is used, so it has to exist before the click.
		waitFor(() -> hot.getChildCount() > 2);
		hot.getChildAt(2).performClick();
		MusicPlayActivity play = next(main, MusicPlayActivity.class);
		main.findViewById(R.id.bottom_play_musiclist).performClick();
		CurrentMusicMessageActivity queue = next(main, CurrentMusicMessageActivity.class);
		ListView list = (ListView) queue.findViewById(R.id.music_listview);
		shadowOf(list).populateItems();
		// The queue is the whole chart list the tile came from, 20 songs.
		assertEquals(20, list.getCount());
		TextView playing = (TextView) list.getChildAt(2).findViewById(R.id.music_name);
		assertEquals("桐花开时", playing.getText().toString());
		// The playing song is shown in red and every other row in black.
		assertEquals(Color.RED, playing.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) list.getChildAt(1).findViewById(R.id.music_name)).getCurrentTextColor());

		// The cross on row 0 removes the first song. The static MusicPlayActivity.maps shrinks
		// with the queue, showing that both screens share one list.
		list.getChildAt(0).findViewById(R.id.cancel).performClick();
		shadowOf(list).populateItems();
		assertEquals(19, list.getCount());
		assertEquals(19, MusicPlayActivity.maps.size());
		assertEquals("晴天日记", ((TextView) list.getChildAt(0).findViewById(R.id.music_name)).getText().toString());
		playing = (TextView) list.getChildAt(1).findViewById(R.id.music_name);
		// The playing song moves up to row 1 and keeps its red mark.
		assertEquals("桐花开时", playing.getText().toString());
		assertEquals(Color.RED, playing.getCurrentTextColor());
		// Next after the removal plays the song that follows the current one in the shortened
		// list.
		play.findViewById(R.id.next).performClick();
		waitFor(() -> "天上西藏的云".equals(text(play, R.id.title)));

		queue.findViewById(R.id.close).performClick();
		assertTrue(queue.isFinishing());
	}

	/** LyricView.read: time tags (several a line, with or without fraction), sorted; SelectIndex picks the line begun last. */
	@Test
	public void lyricFileParsingAndLineChoice() throws Exception {
		File lrc = File.createTempFile("song", ".lrc");
		try (FileOutputStream out = new FileOutputStream(lrc)) {
			// Tags give 00:10.50 = 10500 ms, 01:00 = 60000 ms, 00:02 = 2000 ms and 00:05.3 = 5300
			// ms, so the single fraction digit counts as tenths. The ti tag has no time and gives
			// no line. Sorted this becomes 2000 first, 5300 second, then the chorus at 10500 and
			// at 60000.
			out.write("[ti:标题]\n[00:10.50][01:00]副歌\n[00:02]第一句\n[00:05.3]第二句\n".getBytes("UTF-8"));
		}
		// read is static and fills static state (blLrc and the lines), so a view built afterwards
		// shows the parsed lyric.
		LyricView.read(lrc.getPath());
		assertTrue(LyricView.blLrc);
		LyricView view = new LyricView(RuntimeEnvironment.getApplication(), null);
		// Each time picks the last line begun by then: 4999 is still index 0, 10500 is exactly the
		// chorus (index 2) and 60000 its repeat (index 3). Time 0, before any line, still gives
		// index 0.
		int[] times = { 0, 4999, 5300, 10499, 10500, 59999, 60000, 600000 };
		String[] lines = { "第一句", "第一句", "第二句", "第二句", "副歌", "副歌", "副歌", "副歌" };
		int[] index = { 0, 0, 1, 1, 2, 2, 3, 3 };
		for (int i = 0; i < times.length; i++) {
			assertEquals("at " + times[i], index[i], view.SelectIndex(times[i]));
			assertEquals("at " + times[i], lines[i], line(view));
		}

		// A missing file clears blLrc.
		LyricView.read(new File(lrc.getParent(), "missing.lrc").getPath());
		assertFalse(LyricView.blLrc);
	}

	/** DataService.doGetListenAdd: the stream address, the platform's failure, and code 100 offline. */
	@Test
	public void listenAddressSuccessFailureAndOffline() {
		Context app = RuntimeEnvironment.getApplication();
		ResultObject ok = listen(app, "1012");
		assertTrue(ok.result);
		assertEquals(Integer.valueOf(0), ok.code);
		assertEquals("http://127.0.0.1:" + port + "/files/1012.mp3", ok.data);

		// An id the server does not know returns the platform's empty-result code 300002 with its
		// message.
		ResultObject unknown = listen(app, "9999");
		assertFalse(unknown.result);
		assertEquals(Integer.valueOf(300002), unknown.code);
		assertEquals("查询结果为空", unknown.data);

		// With the active network reported disconnected, the lookup ends with code 100 and the
		// connect-your-network message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.DISCONNECTED));
		ResultObject offline = listen(app, "1012");
		assertFalse(offline.result);
		assertEquals(Integer.valueOf(100), offline.code);
		assertEquals("网络未连接，请检查网络设置", offline.data);
	}

	// ---- helpers ----

	private ResultObject listen(Context app, String id) {
		final Message[] got = { null };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Android recycles a Message after handleMessage returns, so a copy is kept for
				// the test thread.
				got[0] = Message.obtain(msg);
			}
		};
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("musicid", id);
		// The two numbers passed come back as arg1 (7) and what (9), which the asserts check.
		new DataService().doGetListenAdd(app, handler, 7, 9, request);
		waitFor(() -> got[0] != null);
		assertEquals(9, got[0].what);
		assertEquals(7, got[0].arg1);
		return (ResultObject) got[0].obj;
	}

	/** Catalog songs of a chart as the chart's song list hands them to the player. */
	@SuppressWarnings("unchecked")
	private static ArrayList<Map<String, String>> songs(String chart) {
		Bundle data = new Bundle();
		data.putString("text", chart);
		data.putInt("item", 101);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("data", data);
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
		final ListView list = (ListView) rank.findViewById(R.id.mlist);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// Tapping row 0 starts the player with the chart's songs under "data", and that list is
		// read back from the started intent.
		list.performItemClick(null, 0, 0);
		return (ArrayList<Map<String, String>>) shadowOf(rank).getNextStartedActivity().getSerializableExtra("data");
	}

	private static <T extends Activity> T open(Class<T> type, ArrayList<Map<String, String>> songs, int pos) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("data", songs);
		intent.putExtra("pos", pos);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private DataSource stream(String id) {
		return DataSource.toDataSource("http://127.0.0.1:" + port + "/files/" + id + ".mp3");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Builds the screen's options menu, selects the item at index and returns its title. */
	private static String menu(Activity a, int index) {
		// A fresh RoboMenu is filled on each call, and idle runs the work the selection posts,
		// such as showing a dialog.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(index));
		shadowOf(Looper.getMainLooper()).idle();
		return menu.getItem(index).getTitle().toString();
	}

	/** Picks an item of the latest list dialog, then an item of the dialog that it opens. */
	private static void choose(int first, int second) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(first);
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		// The first click must have opened a second dialog before its item is picked.
		assertTrue(d2 != d);
		shadowOf(d2).clickOnItem(second);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertDownload(ShadowDownloadManager downloads, String title, String file) {
		// Request ids 0 to 3 are searched for one with the given title.
		for (int id = 0; id <= 3; id++) {
			DownloadManager.Request r = downloads.getRequest(id);
			if (r != null && title.equals(shadowOf(r).getTitle().toString())) {
				assertEquals("http://127.0.0.1:" + port + "/files/" + file, shadowOf(r).getUri().toString());
				// The destination must end in the public Download folder with the title as file
				// name.
				assertTrue(shadowOf(r).getDestination().getPath().endsWith("/Download/" + title));
				return;
			}
		}
		throw new AssertionError("no download " + title);
	}

	/** The lyric line that the view draws in the playing colour, or the text it shows instead. */
	private static String line(LyricView view) {
		final int playing = view.getResources().getColor(R.color.bofang_color);
		final String[] out = { null, null }; // playing line, first other text
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Text in the playing colour goes to slot 0 and the first text in any other colour
				// to slot 1. When no line is highlighted, such as the no-lyric message, the slot 1
				// text is returned.
				int i = paint.getColor() == playing ? 0 : 1;
				if (out[i] == null) {
					out[i] = text;
				}
			}
		});
		return out[0] != null ? out[0] : out[1];
	}
}
