/*
 * Loads a song list page by page and appends each page to one shared list. item picks the query in
 * getChart (101 chart, 102 album, 103 keyword with type, 104 tag) and text is its argument; both
 * come from the data bundle when present, else the defaults. Every fetch runs runnable on a new
 * thread: getChart builds a page of row maps and posts it through mHandler, where it joins maps.
 * The footer asks for the next page, and a row click sends the whole list and position to
 * MusicPlayActivity.
 */
package com.calnevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.calnevio.tool.MusicAdapter;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按榜单、专辑、关键字或标签获取歌曲列表
 */
@SuppressLint("HandlerLeak")
public class RankActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView tv_more;

	private List<Map<String, String>> maps;
	private MusicAdapter adapter;

	/**
	 * One-based page number sent with a page size of 20; raised before a footer fetch and lowered
	 * again when that fetch gets no response.
	 */
	private int current_page = 1;

	private ProgressBar pb_loadmore;

	private View view_loadmore;

	private TextView tv_empty;
	
	/**
	 * Values other than 101 to 104 leave the response null, so the failure path runs.
	 */
	private int item = 101;

	private String text = "117";
	private String type = "2";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.rank_ac);

		Intent intent = getIntent();
		Log.e("tag", "------->111");
		Bundle bundle = intent.getBundleExtra("data");

		if(bundle != null) {// 处理传入的数据
			
			text = bundle.getCharSequence("text").toString();
			item = bundle.getInt("item");
			type = bundle.getString("type");
		}
		
		
		mListView = (ListView) findViewById(R.id.mlist);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		view_loadmore = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);
		// The footer is added before setAdapter, as older ListView versions require.
		mListView.addFooterView(view_loadmore);

		mListView.setOnItemClickListener(this);
		maps = new ArrayList<Map<String, String>>();
		adapter = new MusicAdapter(maps, RankActivity.this, true);
		mListView.setAdapter(adapter);
		pb_loadmore = (ProgressBar) view_loadmore.findViewById(R.id.pb_load);
		tv_more = (TextView) view_loadmore.findViewById(R.id.tv_more);

		view_loadmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The footer spinner doubles as a busy flag, so a second tap cannot advance
				// current_page twice.
				if (pb_loadmore.getVisibility() == View.VISIBLE) {
					return; // 上一页仍在加载
				}
				pb_loadmore.setVisibility(View.VISIBLE);
				tv_more.setVisibility(View.GONE);
				// The page number advances before the fetch and results are appended to maps.
				current_page++;
				new Thread(runnable).start();
			}
		});

		maps.clear();

		pd = new ProgressDialog(this);
		new Thread(runnable).start();

		super.onCreate(savedInstanceState);
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, MusicPlayActivity.class);
		// The list has no header, so position indexes maps; the ArrayList of HashMaps goes through
		// the Intent as Serializable.
		intent.putExtra("data", (Serializable) maps);
		intent.putExtra("pos", position);
		startActivity(intent);
	}

	private ProgressDialog pd;
	private List<MusicInfo> musicInfos;

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getChart();
		};
	};

	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the activity,
	 * where the result runnables update views.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Runs on a worker thread and reads item, text, type and current_page as they are when it
	 * starts.
	 */
	public void getChart() {

		MusicListRsp m = null;

		switch (item) {
		case 101:
			m = MusicQueryInterface.getMusicsByChartId(RankActivity.this, text,
					current_page,20);
			break;

		case 102:
			m = MusicQueryInterface.getMusicsByAlbumId(RankActivity.this, text,
					current_page,20);
			break;

		case 103:

			// Only the keyword query URL-encodes text, using the one-argument encode and the
			// platform default charset, and passes type.
			m = MusicQueryInterface.getMusicsByKey(RankActivity.this,
					URLEncoder.encode(text), type, current_page,20);
			break;

		case 104:

			m = MusicQueryInterface.getMusicsByTagId(RankActivity.this, text,
					current_page,20);
			break;

		default:
			break;
		}
	
		if (m != null) {
			Log.e("tag", "612---->" + m.toString());
			musicInfos = m.getMusics();
			final String message = m.getResMsg();
			if (musicInfos != null) {

				int len = musicInfos.size();
				// The page is built apart from maps so the worker thread never changes the
				// adapter's list.
				final List<Map<String, String>> page = new ArrayList<Map<String, String>>();
				for (int i = 0; i < len; i++) {

					Map<String, String> map = new HashMap<String, String>();
					MusicInfo mu = musicInfos.get(i);
					map.put("musicId", mu.getMusicId());
					map.put("count", mu.getCount());
					map.put("price", mu.getPrice());
					map.put("songName", mu.getSongName());
					map.put("singerName", mu.getSingerName());
					map.put("singerId", mu.getSingerId());
					map.put("albumPicDir", mu.getAlbumPicDir());
					map.put("singerPicDir", mu.getSingerPicDir());
					map.put("crbtListenDir", mu.getCrbtListenDir());
					map.put("ringListenDir", mu.getRingListenDir());
					map.put("songListenDir", mu.getSongListenDir());
					map.put("lrcDir", mu.getLrcDir());
					page.add(map);
				}

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The page joins the adapter's list here, on the main thread, just before
						// the adapter is told.
						maps.addAll(page);
						view_loadmore.setVisibility(View.VISIBLE);
						pb_loadmore.setVisibility(View.GONE);
						tv_more.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						pd.cancel();
						// maps is empty here only if no page so far has held a song.
						if(maps.size() == 0) {
							
							tv_empty.setText("暂无榜单歌曲");
						}
					}
				});

			} else {

				Log.e("tag", "--------------------12----------");

				// A response without a song list removes the footer, ending further paging, and
				// toasts its message.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						pd.cancel();
						mListView.removeFooterView(view_loadmore);
						Toast.makeText(RankActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					pd.cancel();
					// E.g. if page 3 fails, current_page drops back to 2, so the next footer tap
					// asks for page 3 again.
					if (maps.size() > 0) { // 加载更多失败: 保留已有歌曲, 可再试
						current_page--;
						pb_loadmore.setVisibility(View.GONE);
						tv_more.setVisibility(View.VISIBLE);
						Toast.makeText(RankActivity.this, "获取失败,检查网络设置", Toast.LENGTH_SHORT).show();
						return;
					}
					// With nothing loaded, the list is hidden and the error goes into tv_empty.
					mListView.setVisibility(View.GONE);
					tv_empty.setText("获取失败,检查网络设置");
				}
			});
			
		}

	}

	public void onSearch(View v) {

		Intent intent = new Intent(RankActivity.this, SearchActivity.class);
		startActivity(intent);
	}
	
	public void onBack(View v) {
		finish();
	}
}
