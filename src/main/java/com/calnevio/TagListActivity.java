/*
 * Lists the songs for a tag. The tag text comes as the "text" extra and becomes the title.
 * onCreate binds a SimpleAdapter over maps and starts a thread that calls
 * MusicQueryInterface.getMusicsByKey with the encoded text and the arguments "5", 1 and 20. It
 * builds one row per song name and posts the rows to the main thread. A null response, a null list
 * or an exception shows a failure toast instead. Tapping a row starts a name search in
 * RankActivity.
 */
package com.calnevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagListActivity extends Activity implements AdapterView.OnItemClickListener {
	private String text = "";
	/**
	 * Backing list of the adapter. It is changed only on the main thread, and onItemClick reads it
	 * by row position.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private Handler mHandler = new Handler();
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_list);
		text = getIntent().getStringExtra("text");
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(text);
		pb = (ProgressBar) findViewById(R.id.pb);
		Log.e("tag", "--" + text);
		ListView mListView = (ListView) findViewById(R.id.mlist);
		// Each map's "text" value is shown in the row's R.id.text view.
		adapter = new SimpleAdapter(this, maps, R.layout.simple_item,
				new String[] { "text" }, new int[] { R.id.text });
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		new Thread(runnable).start();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				MusicListRsp rsp = MusicQueryInterface.getMusicsByKey(
						TagListActivity.this, URLEncoder.encode(text), "5", 1,
						20);
				Log.e("tag", "-1-" + rsp);
				if (rsp != null) {
					List<MusicInfo> musicInfos = rsp.getMusics();
					if (musicInfos != null) {
						int size = musicInfos.size();
						Log.e("tag", "--->size = " + size);
						// Rows are gathered in a local list so this thread never touches maps,
						// which the adapter reads.
						final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						for (int index = 0; index < size; index++) {
							Log.e("tag", "---Info = "
									+ musicInfos.get(index).toString());
							Map<String, String> map = new HashMap<String, String>();
							map.put("text", musicInfos.get(index).getSongName());
							rows.add(map);
						}
						// The rows join maps on the main thread, just before the adapter is told.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								maps.addAll(rows);
								pb.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						});
						// Returning here skips the failure post below. An empty song list still
						// counts as success: the progress bar is hidden, no rows appear and no
						// toast is shown.
						return;
					}
				}
			} catch (Exception e) {
			}
			// No list came: the progress bar stops and the failure is shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					pb.setVisibility(View.GONE);
					Toast.makeText(TagListActivity.this, "获取失败,检查网络设置", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// maps is filled in the same order as the adapter's rows, so position picks the tapped
		// song.
		String songName = maps.get(position).get("text");
		Intent intent = new Intent(this, RankActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("text", songName);
		// Item 103 with type "2" searches by the song's name. finish() means back skips this list.
		bundle.putInt("item", 103);
		bundle.putString("type", "2");
		intent.putExtra("data", bundle);
		startActivity(intent);
		finish();
	}

	public void onBack(View v) {
		finish();
	}
}
