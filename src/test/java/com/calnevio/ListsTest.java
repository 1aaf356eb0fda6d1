/*
 * Opens each song-list screen against the local server that AppTestBase starts, then checks the
 * texts a row would show, the Intent extras a tap produces, paging through the load-more footer,
 * and the messages for empty, unknown and unreachable results. The server's fixed content supplies
 * the expected ids and names, such as chart "116" with 23 songs shown 20 to a page. Failure cases
 * point the calnevio.server property at loopback port 1, where no connection is made, and some
 * restore the real port mid-test. waitFor keeps the main looper running until background loads
 * settle.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.activity.MainActivity613;
import com.calnevio.adapter.MusicRankAdapter;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.MusicRankBean;
import com.calnevio.fragment.MusicRankFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Song and chart lists: local files, charts, chart/album/keyword/tag songs, search, singer, albums, tags. */
public class ListsTest extends AppTestBase {

	/** The Intent that the chart cards, searches and album taps build for RankActivity. */
	private static Intent rank(String text, int item, String type) {
		// The item code tells RankActivity what text holds: 101 a chart id, 102 an album id, 104 a
		// tag id, and 103 with type "2" a keyword search, as the tests below use them.
		Bundle b = new Bundle();
		b.putString("text", text);
		b.putInt("item", item);
		b.putString("type", type);
		return new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("data", b);
	}

	/** Texts of row pos, as the list shows it. */
	private static List<String> row(ListView lv, int pos) {
		// Builds a fresh row view with no recycled view, so the texts reflect the adapter alone;
		// texts() skips hidden views and empty labels.
		return texts(lv.getAdapter().getView(pos, null, lv));
	}

	/** Song rows of a list with the load-more footer. */
	private static int songs(ListView lv) {
		Adapter a = lv.getAdapter();
		// The footer counts in the adapter, so 20 songs with the load-more footer read 21 - 1 =
		// 20; -1 before any adapter exists keeps waitFor conditions false until the list is set.
		return a == null ? -1 : a.getCount() - lv.getFooterViewsCount();
	}

	private static void tap(ListView lv, int pos) {
		// Clicks through the ListView so its item-click listener runs; the id passed is simply the
		// position.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static Bundle data(Intent i) {
		return i.getBundleExtra("data");
	}

	private static void file(String dir, String name) throws Exception {
		// Files are created empty in the public directory; the tests check only their names and
		// extensions.
		File d = Environment.getExternalStoragePublicDirectory(dir);
		d.mkdirs();
		new File(d, name).createNewFile();
	}

	private static DownLoadActivity downloads(String type) {
		// Type "0" lists local music, "1" downloads and "2" recently played, as the test comments
		// give.
		return Robolectric.buildActivity(DownLoadActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class).putExtra("type", type)).setup().get();
	}

	@Test
	public void localAndDownloadedSongsPlayOnTap() throws Exception { // DownLoadActivity types 0 and 1
		// b is created before a, so the order asserted below comes from sorting by name, not
		// creation; notes.txt checks that only .mp3 files are listed.
		file(Environment.DIRECTORY_MUSIC, "b.mp3");
		file(Environment.DIRECTORY_MUSIC, "a.mp3");
		file(Environment.DIRECTORY_MUSIC, "notes.txt");
		file(Environment.DIRECTORY_DOWNLOADS, "雨巷.mp3");
		DownLoadActivity local = downloads("0");
		ListView lv = (ListView) local.findViewById(R.id.mlist);
		assertEquals(2, lv.getAdapter().getCount());
		// Rows show the file name without its extension.
		assertEquals("a", row(lv, 0).get(0));
		assertEquals("b", row(lv, 1).get(0));
		tap(lv, 1);
		Intent play = shadowOf(local).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the whole list and the tapped index; item 1 must be b.mp3, the same
		// order as the rows.
		assertEquals(1, play.getIntExtra("pos", -1));
		List<?> list = (List<?>) play.getSerializableExtra("data");
		assertTrue(((Map<?, ?>) list.get(1)).get("songListenDir").toString().endsWith("b.mp3"));

		DownLoadActivity dl = downloads("1");
		lv = (ListView) dl.findViewById(R.id.mlist);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("雨巷", row(lv, 0).get(0));
	}

	@Test
	public void recentlyPlayedListsLastStartedFirst() { // DownLoadActivity type 2
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String[] s : new String[][] { { "雨巷", "苏晚晴" }, { "初雪", "夏雨桐" } }) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("songName", s[0]);
			m.put("singerName", s[1]);
			m.put("songListenDir", "http://127.0.0.1:" + port + "/files/" + s[0] + ".mp3");
			list.add(m);
		}
		// Playing 0, 1, 0 starts 雨巷 twice; the list below still has two rows, so a replay moves a
		// song to the top rather than adding a copy.
		for (int pos : new int[] { 0, 1, 0 }) {
			Robolectric.buildActivity(MusicPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					MusicPlayActivity.class).putExtra("data", list).putExtra("pos", pos)).setup();
			// Waits until the recent list leads with the song just started, so the next start
			// cannot overtake the record of this one.
			waitFor(() -> {
				ListView lv = (ListView) downloads("2").findViewById(R.id.mlist);
				return lv.getAdapter().getCount() > 0 && row(lv, 0).get(0).equals(list.get(pos).get("songName"));
			});
		}
		DownLoadActivity recent = downloads("2");
		ListView lv = (ListView) recent.findViewById(R.id.mlist);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("[雨巷, 苏晚晴]", row(lv, 0).toString());
		assertEquals("[初雪, 夏雨桐]", row(lv, 1).toString());
		tap(lv, 1);
		// next() builds the player from the tap's Intent, and its title confirms the second row's
		// song was handed over.
		MusicPlayActivity player = next(recent, MusicPlayActivity.class);
		assertEquals("初雪", ((TextView) player.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void chartsTabShowsEveryChartWithTopThree() {
		MainActivity613 main = Robolectric.buildActivity(MainActivity613.class).setup().get();
		main.findViewById(R.id.music_chart_text).performClick();
		waitFor(() -> main.findViewById(R.id.musicrank_listview) != null
				&& ((ListView) main.findViewById(R.id.musicrank_listview)).getAdapter() != null);
		ListView lv = (ListView) main.findViewById(R.id.musicrank_listview);
		// Six chart cards; each shows the chart name followed by its top three as "rank name --
		// singer".
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("[热歌榜, 1 远方的灯 -- 林远舟, 2 晴天日记 -- 苏晚晴, 3 桐花开时 -- 夏雨桐]", row(lv, 0).toString());
		assertEquals("影视金曲榜", row(lv, 5).get(0));
		MusicRankAdapter cards = (MusicRankAdapter) lv.getAdapter();
		MusicRankBean few = cards.getItem(5); // a chart of one song, shown in a card that showed three
		few.setMusicBeanList(new ArrayList<MusicBean>(few.getMusicBeanList().subList(0, 1)));
		// Card 5, cut to one song, is drawn into card 0's view; only two texts may remain, so the
		// song rows that a recycled card no longer needs must be hidden or emptied.
		assertEquals(2, texts(cards.getView(5, cards.getView(0, null, lv), lv)).size());
		lv.getAdapter().getView(5, null, lv).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(RankActivity.class.getName(), i.getComponent().getClassName());
		// Tapping a card opens RankActivity with that chart's id and item 101.
		assertEquals("119", data(i).getString("text"));
		assertEquals(101, data(i).getInt("item"));

		// From here on no server is reachable, so a fresh chart fragment can only end in the
		// download-failure toast.
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// MusicRankFragment2 goes through the framework fragment manager, so a plain Activity can
		// host it.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new MusicRankFragment2()).commit();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chartActivityCardsOpenChartSongs() {
		Activity_bangdan a = Robolectric.buildActivity(Activity_bangdan.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.bangdan_lv);
		// Four texts in card 4 means its name and three songs have loaded.
		waitFor(() -> lv.getAdapter() != null && row(lv, 4).size() == 4);
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("[民族风榜, 1 天上西藏的云 -- 央金措, 2 格桑花开 -- 央金措, 3 雪山之子 -- 央金措]", row(lv, 4).toString());
		lv.getAdapter().getView(4, null, lv).performClick();
		Bundle b = data(next(a, RankActivity.class).getIntent());
		assertEquals("118 101", b.getString("text") + " " + b.getInt("item"));
	}

	@Test
	public void chartSongsPageAndPlayFromTappedSong() {
		RankActivity r = Robolectric.buildActivity(RankActivity.class, rank("116", 101, null)).setup().get();
		ListView lv = (ListView) r.findViewById(R.id.mlist);
		// The first page is 20 rows; position 20 is the load-more footer.
		waitFor(() -> songs(lv) == 20);
		assertEquals("[1, 远方的灯, 林远舟]", row(lv, 0).toString());
		View more = lv.getAdapter().getView(20, null, lv);
		assertEquals("查看更多", texts(more).get(0));
		more.performClick();
		more.performClick(); // a tap while the page loads is ignored
		waitFor(() -> songs(lv) == 23);
		// The second page adds 3 rows, and rank numbers continue across pages: row 22 shows 23.
		assertEquals("23", row(lv, 22).get(0));
		tap(lv, 21);
		Intent play = shadowOf(r).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());
		// The player gets all 23 songs from both pages, with the tapped index 21.
		assertEquals(23, ((List<?>) play.getSerializableExtra("data")).size());
		assertEquals(21, play.getIntExtra("pos", -1));
	}

	@Test
	public void rankListsAlbumAndTagSongs() { // RankActivity items 102 and 104
		RankActivity album = Robolectric.buildActivity(RankActivity.class, rank("a3", 102, null)).setup().get();
		ListView lv = (ListView) album.findViewById(R.id.mlist);
		// Album a3 has four songs; the second text of a row is the song name, after the rank.
		waitFor(() -> songs(lv) == 4);
		assertEquals("晴天日记", row(lv, 0).get(1));
		RankActivity tag = Robolectric.buildActivity(RankActivity.class, rank("t5", 104, null)).setup().get();
		ListView tl = (ListView) tag.findViewById(R.id.mlist);
		waitFor(() -> songs(tl) == 5);
		assertEquals("长安谣", row(tl, 0).get(1));
	}

	@Test
	public void rankErrorPaths() { // RankActivity: none, unknown id, server unreachable
		// A keyword with no match shows the empty message in place of the list.
		RankActivity none = Robolectric.buildActivity(RankActivity.class, rank("无此歌曲", 103, "2")).setup().get();
		TextView empty = (TextView) none.findViewById(R.id.tv_empty);
		waitFor(() -> empty.getText().length() > 0);
		assertEquals("暂无榜单歌曲", empty.getText().toString());

		RankActivity unknown = Robolectric.buildActivity(RankActivity.class, rank("999", 101, null)).setup().get();
		ListView ul = (ListView) unknown.findViewById(R.id.mlist);
		// For an unknown chart the footer goes away and a toast reports the empty result.
		waitFor(() -> ul.getFooterViewsCount() == 0);
		assertEquals("查询结果为空", ShadowToast.getTextOfLatestToast());

		RankActivity paged = Robolectric.buildActivity(RankActivity.class, rank("116", 101, null)).setup().get();
		assertLaterPageFailureKeepsTheList((ListView) paged.findViewById(R.id.mlist));

		// The server is unreachable from the first request, so the list is hidden and tv_empty
		// carries the network message instead.
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		RankActivity off = Robolectric.buildActivity(RankActivity.class, rank("116", 101, null)).setup().get();
		TextView msg = (TextView) off.findViewById(R.id.tv_empty);
		waitFor(() -> msg.getText().length() > 0);
		assertEquals("获取失败,检查网络设置", msg.getText().toString());
		assertEquals(View.GONE, off.findViewById(R.id.mlist).getVisibility());
	}

	/** Page 1 loaded, the server gone: "load more" toasts and keeps the songs; it loads once the server is back. */
	private void assertLaterPageFailureKeepsTheList(ListView lv) {
		// Only a later page fails here: page 1 is loaded before the address changes.
		waitFor(() -> songs(lv) == 20);
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		// This footer view is reused for the retry below, after its label is checked to be
		// unchanged by the failure.
		View more = lv.getAdapter().getView(20, null, lv);
		more.performClick();
		waitFor(() -> "获取失败,检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(20, songs(lv));
		assertEquals("查看更多", texts(more).get(0));
		// Restoring the real port lets the same footer fetch page 2; this expects the app to read
		// the server address for each request.
		System.setProperty("calnevio.server", "http://127.0.0.1:" + port);
		more.performClick();
		waitFor(() -> songs(lv) == 23);
	}

	private RankFragment fragment(String text, int item, String type) {
		// A support FragmentActivity hosts RankFragment, which takes the same bundle RankActivity
		// reads from the data extra.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RankFragment f = new RankFragment();
		f.setArguments(data(rank(text, item, type)));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commit now so getView() is non-null when the caller reads the list.
		host.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	@Test
	public void rankFragmentPagesPlaysAndReportsErrors() {
		RankFragment f = fragment("116", 101, null);
		ListView lv = (ListView) f.getView().findViewById(R.id.mlist);
		waitFor(() -> songs(lv) == 20);
		lv.getAdapter().getView(20, null, lv).performClick();
		lv.getAdapter().getView(20, null, lv).performClick(); // ignored while the page loads
		waitFor(() -> songs(lv) == 23);
		tap(lv, 22);
		// The fragment starts the player from its activity, so the Intent is looked up there.
		Intent play = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(23, ((List<?>) play.getSerializableExtra("data")).size());
		assertEquals(22, play.getIntExtra("pos", -1));

		TextView none = (TextView) fragment("无此歌曲", 103, "2").getView().findViewById(R.id.tv_empty);
		waitFor(() -> none.getText().length() > 0);
		assertEquals("暂无榜单歌曲", none.getText().toString());

		// An unknown album in the fragment shows the empty-result text in tv_empty, where
		// RankActivity toasts it for an unknown chart.
		TextView unknown = (TextView) fragment("a99", 102, null).getView().findViewById(R.id.tv_empty);
		waitFor(() -> unknown.getText().length() > 0);
		assertEquals("查询结果为空", unknown.getText().toString());
		assertLaterPageFailureKeepsTheList((ListView) fragment("116", 101, null).getView().findViewById(R.id.mlist));
		System.setProperty("calnevio.server", "http://127.0.0.1:1");
		TextView off = (TextView) fragment("116", 101, null).getView().findViewById(R.id.tv_empty);
		waitFor(() -> off.getText().length() > 0);
		assertEquals("获取失败,检查网络设置", off.getText().toString());
	}

	@Test
	public void searchOpensKeywordSongs() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		s.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());

		EditText et = (EditText) s.findViewById(R.id.et_search);
		et.setText("林远舟");
		s.findViewById(R.id.search).performClick();
		// Searching clears the box and opens the keyword results: five songs for the singer's
		// name.
		assertEquals("", et.getText().toString());
		RankActivity r = next(s, RankActivity.class);
		ListView lv = (ListView) r.findViewById(R.id.mlist);
		waitFor(() -> songs(lv) == 5);
		assertEquals("归途", row(lv, 4).get(1));

		// The search_k3 button and row 3 of the word list each open a keyword search for their own
		// text.
		s.findViewById(R.id.search_k3).performClick();
		Bundle k3 = data(shadowOf(s).getNextStartedActivity());
		assertEquals("摇滚 103 2", k3.getString("text") + " " + k3.getInt("item") + " " + k3.getString("type"));
		ListView words = (ListView) s.findViewById(R.id.mlist);
		tap(words, 3);
		Bundle w = data(shadowOf(s).getNextStartedActivity());
		assertEquals("天上西藏 103 2", w.getString("text") + " " + w.getInt("item") + " " + w.getString("type"));
	}

	private static Intent singer(Class<? extends Activity> type, String id, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("name", name);
	}

	private static Button button(Activity a, int text) {
		// Finds a button by its label among the window's touchable views; labels come from string
		// resources.
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(a.getString(text))) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + a.getString(text));
	}

	@Test
	public void singerShowsFactsAndOpensAlbumsAndSongs() {
		SingerDetailActivity a = Robolectric.buildActivity(SingerDetailActivity.class,
				singer(SingerDetailActivity.class, "s3", "央金措")).setup().get();
		// Waits for R.id.in to show, which the test takes as the singer data being loaded.
		waitFor(() -> a.findViewById(R.id.in).getVisibility() == View.VISIBLE);
		String info = ((TextView) a.findViewById(R.id.tv_info)).getText().toString();
		// Each fact is a padded label and value on its own line after the name; 英 文 名 is absent,
		// so a fact with no value gets no line.
		assertTrue(info, info.startsWith("央金措\n") && info.contains("昵      称 : 雪莲\n") && info.contains("性      别 : 女\n")
				&& info.contains("名      族 : 藏族\n") && info.contains("出 身  地 : 拉萨\n"));
		assertFalse(info.contains("英 文 名"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.thumb).getVisibility());
		button(a, R.string.singer_album).performClick();
		assertEquals("s3", next(a, AlbumsActivity.class).getIntent().getStringExtra("id"));
		// The songs button runs a keyword search on the singer's name.
		button(a, R.string.singer_song).performClick();
		Bundle b = data(shadowOf(a).getNextStartedActivity());
		assertEquals("央金措 103 2", b.getString("text") + " " + b.getInt("item") + " " + b.getString("type"));

		SingerDetailActivity unknown = Robolectric.buildActivity(SingerDetailActivity.class,
				singer(SingerDetailActivity.class, "s99", "无名")).setup().get();
		// An unknown singer closes the screen with a no-information toast.
		waitFor(unknown::isFinishing);
		assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumsListAndOpenAlbumSongs() {
		AlbumsActivity a = Robolectric.buildActivity(AlbumsActivity.class, singer(AlbumsActivity.class, "s1", "林远舟")).setup().get();
		ListView lv = a.getListView();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Album rows show the name, then the language.
		assertEquals("[远方的灯, 国语]", row(lv, 0).toString());
		assertEquals("夜航", row(lv, 1).get(0));
		tap(lv, 1);
		RankActivity r = next(a, RankActivity.class);
		ListView songs = (ListView) r.findViewById(R.id.mlist);
		// Tapping album 1 lists that album's two songs.
		waitFor(() -> songs(songs) == 2);
		assertEquals("[夜航船, 星河渡口]", "[" + row(songs, 0).get(1) + ", " + row(songs, 1).get(1) + "]");

		AlbumsActivity none = Robolectric.buildActivity(AlbumsActivity.class, singer(AlbumsActivity.class, "s6", "周北岩")).setup().get();
		// A singer with no albums closes the list with the same toast.
		waitFor(none::isFinishing);
		assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tagListShowsSongsAndTapPlaysThatSong() {
		TagListActivity t = Robolectric.buildActivity(TagListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("text", "民族")).setup().get();
		ListView lv = (ListView) t.findViewById(R.id.mlist);
		// The progress bar being gone confirms the load has finished, not just that rows appeared.
		waitFor(() -> lv.getAdapter().getCount() == 5 && t.findViewById(R.id.pb).getVisibility() == View.GONE);
		assertEquals("天上西藏的云", row(lv, 0).get(0));
		assertEquals("长安谣", row(lv, 4).get(0));
		tap(lv, 0);
		RankActivity r = next(t, RankActivity.class);
		Bundle b = data(r.getIntent());
		// Tapping a tag song searches by its name and closes the tag list.
		assertEquals("天上西藏的云 103 2", b.getString("text") + " " + b.getInt("item") + " " + b.getString("type"));
		assertTrue(t.isFinishing());
		ListView songs = (ListView) r.findViewById(R.id.mlist);
		waitFor(() -> songs(songs) == 1);
		tap(songs, 0);
		MusicPlayActivity play = next(r, MusicPlayActivity.class);
		// The player runs on the shared MediaPlayer, whose media the base class gives a 180 s
		// duration.
		waitFor(() -> player().isPlaying());
		assertEquals("天上西藏的云", ((TextView) play.findViewById(R.id.title)).getText().toString());
	}
}
