/*
 * Shows one list of songs chosen by the "type" extra: the mp3 files in the public music or
 * downloads directory, or the recently played list kept as JSON in SharedPreferences. Each row is
 * a map with songName, singerName and, for files, songListenDir. Tapping a row hands the whole
 * list and the tapped index to MusicPlayActivity. addRecent and getRecent read and write the same
 * preference key, and addRecent is static and takes a Context, so it can be called while this
 * activity is not running.
 */
package com.calnevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地音乐("type" 为 "0")、下载的歌曲("1")和最近播放("2")
 */
public class DownLoadActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Used both as the SharedPreferences file name and as the key inside that file.
	 */
	private static final String RECENT = "recent_play";

	private ArrayList<Map<String, String>> maps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		String type = getIntent().getStringExtra("type");
		TextView title = (TextView) findViewById(R.id.title);
		// Any other value, including a missing extra, falls through to local music.
		if ("2".equals(type)) {
			title.setText(R.string.recentpla_title);
			maps = getRecent(this);
		} else if ("1".equals(type)) {
			title.setText(R.string.mydownload_title);
			maps = getMp3Files(Environment.DIRECTORY_DOWNLOADS);
		} else {
			title.setText(R.string.localmusic_title);
			maps = getMp3Files(Environment.DIRECTORY_MUSIC);
		}
		ListView mListView = (ListView) findViewById(R.id.mlist);
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("暂无歌曲");
		mListView.setEmptyView(tv_empty);
		mListView.setAdapter(new SimpleAdapter(this, maps, R.layout.music_item,
				new String[] { "songName", "singerName" }, new int[] {
						R.id.music_name, R.id.singer_name }));
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 公共目录下的 .mp3 文件,按文件名排序
	 */
	private ArrayList<Map<String, String>> getMp3Files(String dirType) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// listFiles gives null when the directory is missing or unreadable; that returns an empty
		// list, so the empty view shows.
		File[] files = Environment.getExternalStoragePublicDirectory(dirType).listFiles();
		if (files == null) {
			return list;
		}
		// File compares by path, and every entry here has the same parent, so this orders the
		// entries by file name.
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			// The suffix test ignores case, so "Song.MP3" is kept; directories are skipped even
			// when their name ends in .mp3.
			if (file.isFile() && name.toLowerCase().endsWith(".mp3")) {
				Map<String, String> map = new HashMap<String, String>();
				// Drops the four-character extension, so "Song.MP3" gives "Song"; singerName stays
				// empty because a file name carries no artist.
				map.put("songName", name.substring(0, name.length() - 4));
				map.put("singerName", "");
				map.put("songListenDir", file.getPath());
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 记录开始播放的歌曲,最近的在前,最多 50 首
	 */
	public static void addRecent(Context context, Map<String, String> song) {
		ArrayList<Map<String, String>> list = getRecent(context);
		// remove uses Map.equals, so an entry with the same keys and values as a stored one moves
		// to the front instead of being added twice.
		list.remove(song);
		list.add(0, song);
		// Trims from the end, which drops the oldest entries; 51 entries become 50.
		while (list.size() > 50) {
			list.remove(list.size() - 1);
		}
		// commit writes synchronously. WriteMapNullValue keeps keys whose value is null, so
		// getRecent reads the maps back with the same keys.
		context.getSharedPreferences(RECENT, Context.MODE_PRIVATE).edit()
				.putString(RECENT, JSON.toJSONString(list, SerializerFeature.WriteMapNullValue)).commit();
	}

	private static ArrayList<Map<String, String>> getRecent(Context context) {
		// With nothing stored, the default "[]" parses to an empty list, so callers get a list to
		// add to either way.
		String json = context.getSharedPreferences(RECENT, Context.MODE_PRIVATE).getString(RECENT, "[]");
		return JSON.parseObject(json, new TypeReference<ArrayList<Map<String, String>>>() {
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MusicPlayActivity.class);
		// Sends the whole list with the tapped index rather than only the chosen song.
		intent.putExtra("data", (Serializable) maps);
		intent.putExtra("pos", position);
		startActivity(intent);
	}

	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void onBack(View v) {
		finish();
	}
}
