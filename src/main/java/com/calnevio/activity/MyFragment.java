/*
 * Builds a home screen with a two-slide banner, three shortcut rows and four song galleries, each
 * gallery filled from its own chart. onCreateView binds the views, registers the fragment as click
 * listener for the rows, sets the banner, then calls getAllMusic. That starts four worker threads,
 * each posting its song list to myHandler with a what code from 0 to 3. The handler adds tiles to
 * the matching gallery. A tapped tile turns its whole list into maps through musicInfostomap and
 * opens MusicPlayActivity; a "more" row opens RankActivity with the same chart ID its gallery was
 * fetched with.
 */
package com.calnevio.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.calnevio.DownLoadActivity;
import com.calnevio.MusicPlayActivity;
import com.calnevio.R;
import com.calnevio.RankActivity;
import com.calnevio.bean.MiguAppBean;
import com.calnevio.imgload.ImageLoader;
import com.calnevio.util.Logger;
import com.calnevio.view.BannerLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends Fragment implements OnClickListener {
	/**
	 * Host activity, assigned in onCreateView before getAllMusic runs, because the worker threads
	 * read it for their chart queries; also used for inflating tiles and building intents.
	 */
	private Context mContext;

	/**
	 * Three shortcut rows, four "more" rows that take clicks, and four galleries that only receive
	 * tiles from myHandler.
	 */
	private LinearLayout local_music, download, recently_play,
			hot_more, hot_gallery, ringtone_more, ringtone_gallery,
			newmusic_more, newmusic_gallery, gold_more, gold_gallery;
	private ImageLoader mImageLoader;
	/**
	 * Output buffer reused by musicInfostomap; every call clears and refills this one list, so the
	 * returned reference always holds the most recent conversion.
	 */
	private List<Map<String, String>> maps;
	private BannerLinearLayout banner;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Must come first: getAllMusic and the image loader both depend on mContext.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.myfragment, container, false);
		banner = (BannerLinearLayout) v.findViewById(R.id.banner);
		local_music = (LinearLayout) v
				.findViewById(R.id.local_music);
		download = (LinearLayout) v.findViewById(R.id.download);
		recently_play = (LinearLayout) v
				.findViewById(R.id.recently_play);
		hot_more = (LinearLayout) v.findViewById(R.id.hot_more);
		hot_gallery = (LinearLayout) v
				.findViewById(R.id.hot_gallery);
		ringtone_more = (LinearLayout) v
				.findViewById(R.id.ringtone_more);
		ringtone_gallery = (LinearLayout) v
				.findViewById(R.id.ringtone_gallery);
		newmusic_more = (LinearLayout) v
				.findViewById(R.id.newmusic_more);
		newmusic_gallery = (LinearLayout) v
				.findViewById(R.id.newmusic_gallery);
		gold_more = (LinearLayout) v.findViewById(R.id.gold_more);
		gold_gallery = (LinearLayout) v
				.findViewById(R.id.gold_gallery);

		// Created before getAllMusic so they exist by the time the handler or a tile click needs
		// them.
		maps = new ArrayList<Map<String, String>>();
		mImageLoader = new ImageLoader(mContext);

		local_music.setOnClickListener(this);
		download.setOnClickListener(this);
		recently_play.setOnClickListener(this);
		hot_more.setOnClickListener(this);
		ringtone_more.setOnClickListener(this);
		newmusic_more.setOnClickListener(this);
		gold_more.setOnClickListener(this);
		
		// Banner data is set synchronously. The chart fetches run in the background, and their
		// results arrive later through myHandler.
		initBannerData();
		getAllMusic();
		
		return v;
	}

	/**
	 * Hands the banner a fixed list of two entries, each pairing a drawable with a link string;
	 * banner must already be bound from the layout.
	 */
	public void initBannerData() {
		 ArrayList<MiguAppBean> appBeanList = new ArrayList<MiguAppBean>();
		 
		 MiguAppBean bean_1 = new MiguAppBean(R.drawable.banner1,
		 "http://www.baidu.con");
		 MiguAppBean bean_2 = new MiguAppBean(R.drawable.banner2,
		 "http://www.baidu.con");
		 appBeanList.add(bean_1);
		 appBeanList.add(bean_2);

		 banner.setDatas(appBeanList);
	
	}

	/**
	 * Runs four independent fetches, one per chart ID, all with the arguments 1 and 20. Threads
	 * finish in any order, but each posts a distinct what code, so each result lands in its own
	 * gallery regardless of arrival order.
	 */
	public void getAllMusic() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				//热歌
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "116", 1, 20);
				// A null response sends no message, so that gallery simply stays empty.
				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					// Logs the list size, or the text "null" when the response carries no list.
					Logger.print("热歌",
							"==="
									+ (musicInfos == null ? "null" : musicInfos
											.size() + ""));

					// what 0 routes this list to hot_gallery in myHandler; obj may still be null,
					// which the handler ignores.
					Message msg = new Message();
					msg.what = 0;
					msg.obj=musicInfos;
					myHandler.sendMessage(msg);

				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 铃声
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "113", 1, 20);
				
			if (m != null) {
				List<MusicInfo> musicInfos = m.getMusics();

				Message msg = new Message();
				// what 1 selects ringtone_gallery.
				msg.what = 1;
				msg.obj=musicInfos;
				myHandler.sendMessage(msg);

			}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				//新歌
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "114", 1, 20);

				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					
					Message msg = new Message();
					// what 2 selects newmusic_gallery.
					msg.what = 2;
					msg.obj=musicInfos;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				//金曲
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "117", 1, 20);
				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					Message msg = new Message();
					// what 3 falls into the handler's final else branch, which fills gold_gallery.
					msg.what = 3;
					msg.obj=musicInfos;
					myHandler.sendMessage(msg);
				}
				
			}
		}).start();

	}

	
	// 创建handler
		private Handler myHandler = new Handler() {
			// Handler() with no looper argument binds to the thread that constructs the fragment,
			// so this runs on that thread, not on the workers. It adds one tile per shown song,
			// chosen by msg.what, to the matching gallery.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// obj holds whatever getMusics returned, which can be null; the early return keeps
				// an absent list from adding any tiles.
				final List<MusicInfo> beanList = (List<MusicInfo>) msg.obj;
				if (beanList == null) {
					return;
				}
				// At most 10 tiles are shown per gallery. The click handlers still pass the whole
				// list, so the player receives every song.
				int beanList_size=10;
				// Example: 20 songs give 10 tiles, 7 songs give 7 tiles, an empty list gives none.
				if(beanList.size()>10){
					beanList_size=10;
				}else{
					beanList_size=beanList.size();
				}
				for (int i = 0; i < beanList_size; i++) {
					MusicInfo bean = beanList.get(i);
					// All four branches build the same tile and differ only in the target gallery
					// and the log text.
					if (msg.what == 0) {// 热歌
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item, hot_gallery,false);
						ImageView item_iv = (ImageView) view
								.findViewById(R.id.music_image);
						TextView tv=(TextView) view.findViewById(R.id.music_name);
						tv.setText(bean.getSongName());
						
						// A default icon is set first so the tile shows something until the loader
						// supplies the singer picture.
						item_iv.setBackgroundResource(R.drawable.icon);
						// The index stored here is read back in onClick as "pos", so the player
						// starts at the tapped song within the full list.
						view.setTag(i);

						mImageLoader.DisplayImage(
								bean.getSingerPicDir(),
								item_iv, false);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MusicPlayActivity.class);
								// Conversion happens at click time, not when the tile is built, so
								// the shared maps buffer holds this gallery's list at the moment
								// the intent is filled; both arguments are the same list.
								List<Map<String, String>> hot_maps = musicInfostomap(
										beanList, beanList);

								intent.putExtra("data",
										(Serializable) hot_maps);
								// The tag is boxed as Integer by setTag(i), so the cast matches
								// what was stored.
								intent.putExtra("pos",
										(Integer) v.getTag()); 
								Logger.print("720", "点击了歌曲pos ="
										+ ((Integer) v.getTag()) +"=="+hot_maps.toString());
								startActivity(intent);
								Logger.print(
										"Specific",
										"\u70b9\u51fb\u4e86\u6b4c\ufffd? + "
												+ bean.getSongName());

							}
						});
						hot_gallery.addView(view);
					} else if (msg.what == 1) {// 铃声
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item, ringtone_gallery,false);
						ImageView item_iv = (ImageView) view
								.findViewById(R.id.music_image);
						TextView tv=(TextView) view.findViewById(R.id.music_name);
						tv.setText(bean.getSongName());
						item_iv.setBackgroundResource(R.drawable.icon);
						view.setTag(i);

						mImageLoader.DisplayImage(
								bean.getSingerPicDir(),
								item_iv, false);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MusicPlayActivity.class);
								List<Map<String, String>> hot_maps = musicInfostomap(
										beanList, beanList);

								intent.putExtra("data",
										(Serializable) hot_maps);
								// Same index handoff as the hot gallery, taken from the ringtone
								// tile's tag.
								intent.putExtra("pos",
										(Integer) v.getTag());// 关键
								Logger.print("720",
										"点击了歌曲pos1 ="
												+ ((Integer) v.getTag())
												+"=="+hot_maps.toString());
								startActivity(intent);
								Logger.print(
										"Specific",
										"\u70b9\u51fb\u4e86\u6b4c\ufffd? + "
												+ bean.getSongName());

							}
						});
						ringtone_gallery.addView(view);
					} else if (msg.what == 2) {// 新歌
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item, newmusic_gallery,false);
						ImageView item_iv = (ImageView) view
								.findViewById(R.id.music_image);
						TextView tv=(TextView) view.findViewById(R.id.music_name);
						tv.setText(bean.getSongName());
						item_iv.setBackgroundResource(R.drawable.icon);
						view.setTag(i);

						mImageLoader.DisplayImage(
								bean.getSingerPicDir(),
								item_iv, false);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MusicPlayActivity.class);
								List<Map<String, String>> hot_maps = musicInfostomap(
										beanList, beanList);

								intent.putExtra("data",
										(Serializable) hot_maps);
								// Same index handoff, taken from the newmusic tile's tag.
								intent.putExtra("pos",
										(Integer) v.getTag());// 关键
								Logger.print("720",
										"点击了歌曲pos2 ="
												+ ((Integer) v.getTag())
												+"=="+hot_maps.toString());
								startActivity(intent);
								Logger.print(
										"Specific",
										"\u70b9\u51fb\u4e86\u6b4c\ufffd? + "
												+ bean.getSongName());

							}
						});
						newmusic_gallery.addView(view);
					} else {// 金曲
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item, gold_gallery,false);
						ImageView item_iv = (ImageView) view
								.findViewById(R.id.music_image);
						TextView tv=(TextView) view.findViewById(R.id.music_name);
						tv.setText(bean.getSongName());
						
						item_iv.setBackgroundResource(R.drawable.icon);
						view.setTag(i);

						mImageLoader.DisplayImage(
								bean.getSingerPicDir(),
								item_iv, false);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MusicPlayActivity.class);
								List<Map<String, String>> hot_maps = musicInfostomap(
										beanList, beanList);

								intent.putExtra("data",
										(Serializable) hot_maps);
								// Same index handoff, taken from the gold tile's tag.
								intent.putExtra("pos",
										(Integer) v.getTag());// 关键
								Logger.print("720",
										"点击了歌曲pos3 ="
												+ ((Integer) v.getTag())
												+"=="+hot_maps.toString());
								startActivity(intent);
								Logger.print(
										"Specific",
										"\u70b9\u51fb\u4e86\u6b4c\ufffd? + "
												+ bean.getSongName());

							}
						});
						gold_gallery.addView(view);
					}
				}

			}

		};

	/**
	 * Handles the seven rows registered in onCreateView; any other view ID does nothing.
	 */
	@Override
	public void onClick(View v) {
		// Shared by the four "more" cases only; each case fills it with its chart ID and item
		// value before attaching it under "data".
		Bundle data = new Bundle();
		switch (v.getId()) {
		case R.id.local_music: {
			Intent intent = new Intent();
			intent.setClass(mContext, DownLoadActivity.class);
			// The three shortcut rows open the same activity and differ only in the type string:
			// "0" local, "1" download, "2" recently played.
			intent.putExtra("type", "0");
			mContext.startActivity(intent);
		}
			break;
		case R.id.download: {
			Intent intent = new Intent();
			intent.setClass(mContext, DownLoadActivity.class);
			intent.putExtra("type", "1");
			mContext.startActivity(intent);
		}
			break;
		case R.id.recently_play:{
			Intent intent = new Intent();
			intent.setClass(mContext, DownLoadActivity.class);
			intent.putExtra("type", "2");
			mContext.startActivity(intent);
		}
			break;
		case R.id.hot_more: {
			Intent intent = new Intent();
			intent.setClass(mContext, RankActivity.class);
			// Uses the same chart ID as the hot fetch in getAllMusic, so the full ranking matches
			// the gallery preview.
			data.putString("text", "116");// 榜单ID
			data.putInt("item", 101);// 选中项
			intent.putExtra("data", data);
			startActivity(intent);
		}
			break;
		case R.id.ringtone_more:

		{
			Intent intent = new Intent();
			intent.setClass(mContext, RankActivity.class);
			// Matches the ringtone fetch's chart ID.
			data.putString("text", "113");// 榜单ID
			data.putInt("item", 101);// 选中项
			intent.putExtra("data", data);
			startActivity(intent);
		}

			break;
		case R.id.newmusic_more: {
			Intent intent = new Intent();
			intent.setClass(mContext, RankActivity.class);
			// Matches the newmusic fetch's chart ID.
			data.putString("text", "114");// 榜单ID
			data.putInt("item", 101);// 选中项
			intent.putExtra("data", data);
			startActivity(intent);
		}
			break;
		case R.id.gold_more: {
			Intent intent = new Intent();
			intent.setClass(mContext, RankActivity.class);
			// Matches the gold fetch's chart ID.
			data.putString("text", "117");// 榜单ID
			data.putInt("item", 101);// 选中项
			intent.putExtra("data", data);
			startActivity(intent);
		}
			break;

		default:

			break;
		}
	}
	
	/**
	 * 将服务器返回的List转map类型
	 * 
	 */
	private List<Map<String, String>> musicInfostomap(
			List<MusicInfo> beanList, List<MusicInfo> musicInfos) {
		// The count comes from beanList but items are read from musicInfos, so musicInfos must
		// hold at least as many entries; callers pass the same list for both.
		int len = beanList.size();
		// Clearing drops the previous gallery's entries; without it a second tap would append to
		// the first list and shift every position.
		maps.clear();
		for (int i = 0; i < len; ++i) {
			// Each song becomes one map of twelve string keys, which MusicPlayActivity receives
			// under "data".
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
			//get 各种Dir 
			maps.add(map);
		}
		return maps;
	}
}
