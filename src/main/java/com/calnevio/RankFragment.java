/*
 * Shows the same kind of paged song list inside a fragment: arguments replace the default item,
 * text and type, onCreateView builds the list with its load-more footer, and onActivityCreated
 * creates maps and the adapter and starts the first fetch. getChart runs on a worker thread and
 * posts each page back through mHandler, where it joins maps. It handles only items 101 to 103,
 * shows no progress dialog, and puts a response message without songs into tv_empty.
 */
package com.calnevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RankFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView tv_more;

	/**
	 * Taken in onCreate, after the fragment is attached, and used as the context for queries, the
	 * adapter, the play Intent and toasts.
	 */
	private Activity mActivity;
	private List<Map<String, String>> maps;
	private List<MusicInfo> musicInfos;
	private MusicAdapter adapter;

	private int current_page = 1;

	private ProgressBar pb_loadmore;

	private View view_loadmore;

	private TextView tv_empty;

	private int item = 101;

	private String text = "117";
	private String type = "2";

	public void onCreate(Bundle savedInstanceState) {

		mActivity = getActivity();
		Bundle bundle = getArguments();

		if (bundle != null) {// 处理传入的数据

			text = bundle.getCharSequence("text").toString();
			item = bundle.getInt("item");
			type = bundle.getString("type");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without a parent; the footer is added here, before the adapter is
		// set in onActivityCreated.
		View view = inflater.inflate(R.layout.rank, null);
		mListView = (ListView) view.findViewById(R.id.mlist);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		view_loadmore = inflater.inflate(R.layout.load_more, null);
		mListView.addFooterView(view_loadmore);

		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Log.e("tag", "--2-->onActivityCreated");
		// maps and the adapter are made here, after onCreateView, so the first fetch only starts
		// once the list and footer exist.
		maps = new ArrayList<Map<String, String>>();
		adapter = new MusicAdapter(maps, mActivity, true);
		mListView.setAdapter(adapter);
		pb_loadmore = (ProgressBar) view_loadmore.findViewById(R.id.pb_load);
		tv_more = (TextView) view_loadmore.findViewById(R.id.tv_more);

		view_loadmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The visible footer spinner marks a load in progress and blocks a second page
				// advance.
				if (pb_loadmore.getVisibility() == View.VISIBLE) {
					return; // 上一页仍在加载
				}
				pb_loadmore.setVisibility(View.VISIBLE);
				tv_more.setVisibility(View.GONE);
				current_page++;
				new Thread(runnable).start();
			}
		});

		maps.clear();

		new Thread(runnable).start();

		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(mActivity, MusicPlayActivity.class);
		intent.putExtra("data", (Serializable) maps);
		intent.putExtra("pos", position);
		startActivity(intent);
	}

	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getChart();
		};
	};

	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler();

	public void getChart() {

		MusicListRsp m = null;

		// Only 101 to 103 are handled; any other item, 104 included, leaves m null and shows the
		// network failure text.
		switch (item) {
		case 101:
			m = MusicQueryInterface.getMusicsByChartId(mActivity, text,
					current_page, 20);
			break;

		case 102:
			m = MusicQueryInterface.getMusicsByAlbumId(mActivity, text,
					current_page, 20);
			break;

		case 103:

			// text is URL-encoded with the platform default charset, and type is passed only for
			// the keyword query.
			m = MusicQueryInterface.getMusicsByKey(mActivity,
					URLEncoder.encode(text), type, current_page, 20);
			break;

		default:
			break;
		}

		if (m != null) {
			Log.e("tag", "---->" + m.toString());

			musicInfos = m.getMusics();
			final String message = m.getResMsg();
			if (musicInfos != null) {

				int len = musicInfos.size();
				// Rows go into a separate list so maps changes only on the main thread.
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
						// Empty only if no page so far has held a song.
						if (maps.size() == 0) {

							tv_empty.setText("暂无榜单歌曲");
						}
					}
				});

			} else {

				Log.e("tag", "--------------------12----------");

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Removing the footer ends paging; the response message replaces the empty
						// text.
						mListView.removeFooterView(view_loadmore);
						tv_empty.setText(message);
					}
				});
			}
		} else {

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					// E.g. a failed page 2 sets current_page back to 1, so the next tap requests
					// page 2 again.
					if (maps.size() > 0) { // 加载更多失败: 保留已有歌曲, 可再试
						current_page--;
						pb_loadmore.setVisibility(View.GONE);
						tv_more.setVisibility(View.VISIBLE);
						Toast.makeText(mActivity, "获取失败,检查网络设置", Toast.LENGTH_SHORT).show();
						return;
					}
					// With no rows loaded, the list is hidden and the error shown instead.
					mListView.setVisibility(View.GONE);
					tv_empty.setText("获取失败,检查网络设置");
				}
			});

		}

	}

}
