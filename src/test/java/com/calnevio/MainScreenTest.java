/*
 * Starts the app through its splash, as a launch would, and checks the main screen: tab swaps and
 * colours, the four chart galleries and the play Intent each tile builds, the bottom bar's control
 * of the shared MediaPlayer, the member-package buttons, the banner's timed steps and dots, and
 * the back-key dialog. Most tests go through main(), which idles the splash's three seconds before
 * building MainActivity613 from the Intent it started. Expected counts and names come from the
 * local server's fixed charts, which fill the galleries with 10, 8, 8 and 9 tiles.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevio.activity.CurrentMusicMessageActivity;
import com.calnevio.activity.LaunchActivity;
import com.calnevio.activity.MainActivity613;
import com.calnevio.activity.MyFragment;
import com.calnevio.activity.SpecificFragment;
import com.calnevio.bean.MiguAppBean;
import com.calnevio.bean.ResultObject;
import com.calnevio.bean.WholeMonthBean;
import com.calnevio.fragment.MusicRankFragment2;
import com.calnevio.view.BannerLinearLayout;
import com.cmsc.cmmusic.init.InitCmmInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Splash, main screen with its tabs and bottom bar, recommended and my music tabs, banner. */
public class MainScreenTest extends AppTestBase {

	/**
	 * Colour of the selected tab label; unselected labels are black.
	 */
	private static final int PINK = Color.rgb(233, 30, 99);
	/**
	 * Same order as the counts given to waitGalleries.
	 */
	private static final int[] GALLERIES = { R.id.hot_gallery, R.id.ringtone_gallery, R.id.newmusic_gallery, R.id.gold_gallery };

	/** The main screen as the launcher opens it: through the splash. */
	private MainActivity613 main() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Advances the paused looper past the splash delay so its start Intent is queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(launch, MainActivity613.class);
	}

	private static Fragment tab(MainActivity613 main) {
		// Applies the tab click's pending commit before the fragment is looked up.
		main.getFragmentManager().executePendingTransactions();
		return main.getFragmentManager().findFragmentById(R.id.myfragment);
	}

	private static void waitGalleries(MainActivity613 main, int... counts) {
		for (int i = 0; i < GALLERIES.length; i++) {
			final LinearLayout g = (LinearLayout) main.findViewById(GALLERIES[i]);
			final int n = counts[i];
			// Each gallery is a LinearLayout with one child per tile, so its child count shows how
			// many tiles have loaded.
			waitFor(() -> g.getChildCount() == n);
		}
	}

	private static Intent started(MainActivity613 main, int id) {
		main.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String component(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}

	@SuppressWarnings("unchecked")
	private static void assertTilePlays(MainActivity613 main, int gallery, int pos, int size) {
		View tile = ((LinearLayout) main.findViewById(gallery)).getChildAt(pos);
		tile.performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), component(i));
		List<Map<String, String>> data = (List<Map<String, String>>) i.getSerializableExtra("data");
		// The Intent carries the whole chart, not just the tiles: the hot gallery shows 10 tiles
		// yet passes 20 songs.
		assertEquals(size, data.size());
		assertEquals(pos, i.getIntExtra("pos", -1));
		// The tapped tile's name must be the song at pos in that list.
		assertEquals(((TextView) tile.findViewById(R.id.music_name)).getText(), data.get(pos).get("songName"));
	}

	@Test
	public void splashOpensMainAfterThreeSeconds() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// At 2.9 s nothing is started; 100 ms more reaches the 3 s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(launch).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next(launch, MainActivity613.class);
		assertTrue(launch.isFinishing());

		ActivityController<LaunchActivity> closed = Robolectric.buildActivity(LaunchActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Destroying the splash after 1 s must cancel its pending start: nothing is started even 4
		// s in.
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(closed.get()).peekNextStartedActivity());
	}

	@Test
	public void tabsSwapFragmentsAndColours() {
		MainActivity613 main = main();
		TextView rec = (TextView) main.findViewById(R.id.personal_recommend_text);
		TextView chart = (TextView) main.findViewById(R.id.music_chart_text);
		TextView mine = (TextView) main.findViewById(R.id.music_mine_text);
		assertTrue(tab(main) instanceof SpecificFragment);
		assertEquals(PINK, rec.getCurrentTextColor());
		// Each tab click swaps the fragment in R.id.myfragment and makes only that label pink.
		chart.performClick();
		assertTrue(tab(main) instanceof MusicRankFragment2);
		assertEquals(PINK, chart.getCurrentTextColor());
		assertEquals(Color.BLACK, rec.getCurrentTextColor());
		mine.performClick();
		assertTrue(tab(main) instanceof MyFragment);
		assertEquals(PINK, mine.getCurrentTextColor());
		assertEquals(Color.BLACK, chart.getCurrentTextColor());
		rec.performClick();
		assertTrue(tab(main) instanceof SpecificFragment);
		assertEquals(PINK, rec.getCurrentTextColor());
		assertEquals(Color.BLACK, mine.getCurrentTextColor());
	}

	@Test
	public void searchBoxAndSettingsOpenTheirScreens() {
		MainActivity613 main = main();
		assertEquals(SearchActivity.class.getName(), component(started(main, R.id.search_edit)));
		assertEquals(SettingActivity.class.getName(), component(started(main, R.id.setting)));
	}

	@Test
	public void bottomBarDrivesTheSharedPlayer() {
		MainActivity613 main = main();
		waitGalleries(main, 10, 8, 8, 9);
		((LinearLayout) main.findViewById(R.id.hot_gallery)).getChildAt(1).performClick();
		// next() starts the player for hot tile 1, the chart's second song, which the bottom bar
		// then names.
		next(main, MusicPlayActivity.class);
		// The player is shared through the static MusicPlayActivity.mediaPlayer, so the main
		// screen controls the same instance.
		waitFor(() -> player() != null && player().isPlaying());
		assertEquals("晴天日记", MainActivity613.bottom_play_song.getText().toString());

		View play = main.findViewById(R.id.bottom_play_play);
		// Play toggles: paused shows the stop drawable, playing shows the play drawable.
		play.performClick();
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.stop, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());

		SeekBar bar = (SeekBar) main.findViewById(R.id.bottom_play_seekbar);
		// The bar's max equals the 180000 ms duration the base class gives every media source.
		assertEquals(180000, bar.getMax());
		bar.setProgress(90000);
		// Seeking happens when the thumb is released, so the stop-tracking callback is called
		// directly and idle() lets it run.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player().getCurrentPosition() >= 90000);

		assertEquals(CurrentMusicMessageActivity.class.getName(), component(started(main, R.id.bottom_play_musiclist)));
	}

	@Test
	public void backAsksThenEndsTheSdkSession() {
		MainActivity613 main = main();
		// The SDK check reads "0" before back is pressed and "1" once the dialog's negative button
		// is taken.
		assertEquals("0", InitCmmInterface.initCheck(main));
		// Back is consumed: it opens a confirm dialog instead of finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", InitCmmInterface.initCheck(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void recommendedTabShowsBannerAndFourCharts() {
		MainActivity613 main = main();
		waitGalleries(main, 10, 8, 8, 9);
		// Two banner items give two dots.
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.banner_layout)).getChildCount());
		assertEquals("远方的灯", ((TextView) ((LinearLayout) main.findViewById(R.id.hot_gallery))
				.getChildAt(0).findViewById(R.id.music_name)).getText().toString());
		// Tile indexes span each gallery: the last hot tile, middle tiles and the first gold tile.
		assertTilePlays(main, R.id.hot_gallery, 9, 20);
		assertTilePlays(main, R.id.ringtone_gallery, 2, 8);
		assertTilePlays(main, R.id.newmusic_gallery, 7, 8);
		assertTilePlays(main, R.id.gold_gallery, 0, 9);
	}

	@Test
	public void galleryMoreListsThatChart() {
		MainActivity613 main = main();
		int[] more = { R.id.hot_more, R.id.ringtone_more, R.id.newmusic_more, R.id.gold_more };
		// Chart ids in the order of the more buttons: hot, ringtone, new music, gold.
		String[] charts = { "116", "113", "114", "117" };
		Intent hot = null;
		for (int i = 0; i < more.length; i++) {
			Intent intent = started(main, more[i]);
			assertEquals(RankActivity.class.getName(), component(intent));
			Bundle data = intent.getBundleExtra("data");
			assertEquals(charts[i], data.getString("text"));
			assertEquals(101, data.getInt("item"));
			// Keeps the first, hot-chart Intent to open below.
			hot = hot == null ? intent : hot;
		}
		final RankActivity rank = Robolectric.buildActivity(RankActivity.class, hot).setup().get();
		final ListView list = (ListView) rank.findViewById(R.id.mlist);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The list's items are maps; the hot chart starts with the same song as the first hot
		// tile.
		assertEquals("远方的灯", ((Map<?, ?>) list.getAdapter().getItem(0)).get("songName"));
	}

	@Test
	public void memberButtonsOpenPackagesOneToThree() {
		final MainActivity613 main = main();
		final View first = main.findViewById(R.id.member_area_btn);
		// The buttons do nothing until the package list has loaded, so this clicks repeatedly
		// until a start appears.
		waitFor(() -> {
			first.performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		String[] names = { "民族风情包", "影视原声包", "摇滚现场包" };
		int[] buttons = { R.id.member_area_btn, R.id.member_area_btn6, R.id.member_area_btn10 };
		Intent intent = null;
		for (int i = 0; i < 3; i++) {
			// The first Intent is the one the loop above peeked; the others come from fresh
			// clicks.
			intent = i == 0 ? shadowOf(main).getNextStartedActivity() : started(main, buttons[i]);
			assertEquals(Activity_WholeMonth.class.getName(), component(intent));
			// member_area_btn, btn6 and btn10 open the first three packages, checked by name.
			assertEquals(names[i], ((WholeMonthBean) intent.getSerializableExtra("wholemonthbean")).getMonthName());
		}
		Activity_WholeMonth month = Robolectric.buildActivity(Activity_WholeMonth.class, intent).setup().get();
		// The package screen shows the package name somewhere in its window.
		assertTrue(texts(month.getWindow().getDecorView()).contains(names[2]));
	}

	@Test
	public void memberButtonsDoNothingWithoutThePackageList() {
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		MainActivity613 main = main();
		// With no server reachable the package list never loads, so each click starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int id : new int[] { R.id.member_area_btn, R.id.member_area_btn6, R.id.member_area_btn10 }) {
			assertNull(started(main, id));
		}
	}

	@Test
	public void parseWholeMonthResultCodes() {
		SpecificFragment f = new SpecificFragment();
		// Codes follow ErrorCode: empty text 101, an object without result 102, result false 103
		// with the reason as data, empty data 104.
		assertEquals(Integer.valueOf(101), f.parseWholeMonth("").code);
		assertEquals(Integer.valueOf(102), f.parseWholeMonth("{\"data\":[]}").code);
		ResultObject r = f.parseWholeMonth("{\"result\":false,\"reason\":\"停用\"}");
		assertEquals(Integer.valueOf(103), r.code);
		assertEquals("停用", r.data);
		assertEquals(Integer.valueOf(104), f.parseWholeMonth("{\"result\":true,\"data\":[]}").code);
		r = f.parseWholeMonth("{\"result\":true,\"data\":[{\"baoid\":\"9\",\"name\":\"包\",\"description\":\"d\","
				+ "\"price\":\"600\",\"musicList\":[{\"id\":\"1001\",\"music_name\":\"歌\",\"singer\":\"人\",\"listen\":\"u\"}]}]}");
		assertTrue(r.result);
		WholeMonthBean b = ((List<WholeMonthBean>) r.data).get(0);
		assertEquals("9", b.getMonthId());
		assertEquals("包", b.getMonthName());
		assertEquals("歌", b.getBeanList().get(0).getMusicName());
		// Each song carries its package's baoid as its month id.
		assertEquals("9", b.getBeanList().get(0).getMonthId());
	}

	@Test
	public void bannerMovesEveryFiveSecondsAndLoops() {
		MainActivity613 main = main();
		final Gallery g = (Gallery) main.findViewById(R.id.banner_gallery);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.banner_layout);
		assertEquals(0, g.getSelectedItemPosition());
		long start = System.currentTimeMillis();
		waitFor(() -> g.getSelectedItemPosition() == 1);
		// The banner steps every five seconds; 4500 ms allows for timing slack.
		assertTrue(System.currentTimeMillis() - start >= 4500);
		// The selected dot is point_red and the others point_write.
		assertEquals(R.drawable.point_red, shadowOf(((android.widget.ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.point_write, shadowOf(((android.widget.ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// With two items the next step wraps to 0.
		waitFor(() -> g.getSelectedItemPosition() == 0);
	}

	/** Banner data set again: one set of dots, one step a period; closing the screen stops the timer. */
	@Test
	public void bannerRefreshKeepsOneTaskThatStopsWithTheScreen() throws Exception {
		// Threads alive before the test, so only timers this test starts are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ActivityController<MainActivity613> c = Robolectric.buildActivity(MainActivity613.class,
				shadowOf(launch).getNextStartedActivity()).setup();
		BannerLinearLayout banner = (BannerLinearLayout) c.get().findViewById(R.id.banner);
		ArrayList<MiguAppBean> three = new ArrayList<MiguAppBean>();
		for (int image : new int[] { R.drawable.banner1, R.drawable.banner2, R.drawable.banner1 }) {
			three.add(new MiguAppBean(image, "http://www.baidu.con"));
		}
		banner.setDatas(three);
		// Three dots, not five, so setting data again drops the old dots.
		assertEquals(3, ((LinearLayout) c.get().findViewById(R.id.banner_layout)).getChildCount());
		final Gallery g = (Gallery) c.get().findViewById(R.id.banner_gallery);
		waitFor(() -> g.getSelectedItemPosition() != 0);
		Thread.sleep(2500); // a second task would step again well within half a period
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, g.getSelectedItemPosition());
		// Exactly one new java.util.Timer thread: setting data again left one timer running, not
		// two.
		assertEquals(1, newThreadsIn("java.util.TimerThread", before));
		c.pause().stop().destroy();
		// Destroying the screen must end that timer thread.
		waitFor(() -> newThreadsIn("java.util.TimerThread", before) == 0);
	}

	@Test
	public void bannerTapOpensItsAddress() {
		MainActivity613 main = main();
		Gallery g = (Gallery) main.findViewById(R.id.banner_gallery);
		// Taps banner item 0; its address loads in the web screen.
		g.performItemClick(g.getSelectedView(), 0, 0);
		MiGuActivity migu = next(main, MiGuActivity.class);
		assertEquals("http://www.baidu.con", shadowOf((android.webkit.WebView) migu.findViewById(R.id.miguweb)).getLastLoadedUrl());
		// The back control closes the web screen.
		migu.findViewById(R.id.migu_fanhui).performClick();
		assertTrue(migu.isFinishing());
	}

	@Test
	public void myMusicTabShowsChartsAndOpensSongLists() {
		MainActivity613 main = main();
		main.findViewById(R.id.music_mine_text).performClick();
		assertTrue(tab(main) instanceof MyFragment);
		// The my-music tab shows the same galleries and banner as the recommended tab.
		waitGalleries(main, 10, 8, 8, 9);
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.banner_layout)).getChildCount());
		assertTilePlays(main, R.id.newmusic_gallery, 3, 8);
		int[] rows = { R.id.local_music, R.id.download, R.id.recently_play };
		for (int i = 0; i < rows.length; i++) {
			Intent intent = started(main, rows[i]);
			assertEquals(DownLoadActivity.class.getName(), component(intent));
			// Rows local, download and recent open DownLoadActivity with type "0", "1" and "2".
			assertEquals(String.valueOf(i), intent.getStringExtra("type"));
		}
	}
}
