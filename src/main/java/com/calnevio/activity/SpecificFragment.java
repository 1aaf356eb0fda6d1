/*
 * Builds a featured-music screen with a two-image banner, four horizontal galleries filled from
 * chart queries, and three member buttons that open monthly-package entries fetched over HTTP.
 * onCreateView binds the views, then starts one background thread per chart plus one for the
 * monthly data. Each chart thread posts its song list to myHandler with a what code from 0 to 3
 * that selects the gallery. The handler inflates up to ten cards, and a card click starts
 * MusicPlayActivity with the whole list converted by musicInfostomap. The monthly thread stores
 * its parsed ResultObject in ro, which onClick reads later to pick the entry for a member button.
 */
package com.calnevio.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.calnevio.Activity_WholeMonth;
import com.calnevio.MusicPlayActivity;
import com.calnevio.R;
import com.calnevio.RankActivity;
import com.calnevio.bean.MiguAppBean;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.ResultObject;
import com.calnevio.bean.WholeMonthBean;
import com.calnevio.fragment.HttpRequestService;
import com.calnevio.imgload.ImageLoader;
import com.calnevio.util.ErrorCode;
import com.calnevio.util.Logger;
import com.calnevio.view.BannerLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选页面
 * 
 */
public class SpecificFragment extends Fragment implements View.OnClickListener{

	/**
	 * The hosting activity, captured in onCreateView and later used by the background threads for
	 * chart queries, by the handler for inflation, and by click handlers to start activities.
	 */
	private Context mContext;
	
	private BannerLinearLayout banner;
	private Button member_area_btn, member_area_btn6, member_area_btn10;
	
	private LinearLayout hot_more, hot_gallery, ringtone_more, ringtone_gallery,
			newmusic_more, newmusic_gallery, gold_more, gold_gallery;
	
	/**
	 * Reused buffer that musicInfostomap clears and refills on every call, so each list it returns
	 * is this same object.
	 */
	private List<Map<String, String>> maps;
	private ImageLoader mImageLoader;
	
	/**
	 * Written by the monthly-data thread and read by onClick on the UI thread; it stays null until
	 * that thread finishes.
	 */
	private ResultObject ro;//存放网络返回的包月数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getActivity() is only guaranteed once the fragment is attached, which holds by the time
		// onCreateView runs.
		mContext = getActivity();

		View view = inflater.inflate(R.layout.specificfragment, container,
				false);
		
		// All views must be bound before initBannerData and getAllMusic run, since the banner is
		// filled immediately and the handler later appends to the galleries.
		banner = (BannerLinearLayout) view.findViewById(R.id.banner);

		member_area_btn = (Button) view.findViewById(R.id.member_area_btn);
		member_area_btn.setOnClickListener(this);
		member_area_btn6 = (Button) view.findViewById(R.id.member_area_btn6);
		member_area_btn6.setOnClickListener(this);
		member_area_btn10 = (Button) view.findViewById(R.id.member_area_btn10);
		member_area_btn10.setOnClickListener(this);

		hot_more = (LinearLayout) view.findViewById(R.id.hot_more);
		hot_more.setOnClickListener(this);
		hot_gallery = (LinearLayout) view.findViewById(R.id.hot_gallery);

		ringtone_more = (LinearLayout) view.findViewById(R.id.ringtone_more);
		ringtone_more.setOnClickListener(this);
		ringtone_gallery = (LinearLayout) view
				.findViewById(R.id.ringtone_gallery);

		newmusic_more = (LinearLayout) view.findViewById(R.id.newmusic_more);
		newmusic_more.setOnClickListener(this);
		newmusic_gallery = (LinearLayout) view
				.findViewById(R.id.newmusic_gallery);

		gold_more = (LinearLayout) view.findViewById(R.id.gold_more);
		gold_more.setOnClickListener(this);
		gold_gallery = (LinearLayout) view.findViewById(R.id.gold_gallery);

		// maps and mImageLoader are created before the threads start, because the handler uses
		// both once results arrive.
		maps = new ArrayList<Map<String, String>>();
		mImageLoader = new ImageLoader(mContext);
		
		// Each call to onCreateView starts five new threads, and the handler appends cards without
		// clearing, so a recreated view gets a fresh set of fetches.
		initBannerData();
		getAllMusic();

		return view;
	}

	/**
	 * 初始化广告数据
	 */
	public void initBannerData() {
		// Two fixed entries, each pairing a drawable with a link string, are handed to the banner
		// as one list.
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
	 * 加载所有音乐列表
	 */
	public void getAllMusic() {
		// 热歌
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking chart query run off the UI thread: page 1, 20 songs. The same chart id
				// is sent by the matching "more" button in onClick.
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "116", 1, 20);
				// With a null response no message is posted and the gallery stays empty. A null
				// song list is still posted, and the handler's catch then absorbs the failure.
				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					Logger.print("热歌", "===" + (musicInfos == null ? "null"
							: musicInfos.size() + ""));
					Message msg = new Message();
					// what selects the gallery in myHandler: 0 is hot, 1 ringtone, 2 new music, 3
					// gold.
					msg.what = 0;
					msg.obj = musicInfos;
					myHandler.sendMessage(msg);
				}
			}
		}).start();

		// 彩铃
		new Thread(new Runnable() {
			@Override
			public void run() {
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "113", 1, 20);
				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					Logger.print("彩铃", "===" + (musicInfos == null ? "null"
							: musicInfos.size() + ""));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = musicInfos;
					myHandler.sendMessage(msg);
				}
			}
		}).start();

		// 新歌
		new Thread(new Runnable() {
			@Override
			public void run() {
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "114", 1, 20);
				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					Logger.print("新歌", "===" + (musicInfos == null ? "null"
							: musicInfos.size() + ""));
					Message msg = new Message();
					msg.what = 2;
					msg.obj = musicInfos;
					myHandler.sendMessage(msg);
				}
			}
		}).start();

		// 劲歌
		new Thread(new Runnable() {
			@Override
			public void run() {
				MusicListRsp m = MusicQueryInterface.getMusicsByChartId(
						mContext, "117", 1, 20);
				if (m != null) {
					List<MusicInfo> musicInfos = m.getMusics();
					Logger.print("劲歌", "===" + (musicInfos == null ? "null"
							: musicInfos.size() + ""));
					Message msg = new Message();
					msg.what = 3;
					msg.obj = musicInfos;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
		
		// Fetches the monthly-package list; only a non-null body is parsed and stored in ro.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = HttpRequestService.httpGet("http://music-service.example/index.php?m=Service&a=getBaoyue", null); 
				if (res != null) {
					Log.e("====", "获取到了包月代码："+res);
					
					//解析，保存到对应的变量中
					ro = parseWholeMonth(res);
					
					// parseWholeMonth always returns a new object, so ro is non-null here even
					// when parsing failed.
					Logger.print("Specific   ro","="+ro.toString());
					
				}
			}
		}).start();
	
	}
	
	/**
	 * Turns the monthly JSON into a ResultObject. On success, result is true and data holds a list
	 * of WholeMonthBean. On failure, result is false, code tells which case, and data holds a
	 * description or the server's reason.
	 */
	public ResultObject parseWholeMonth(String res){
		ResultObject ro = new ResultObject();
		Log.e("======1023===", "month:"+res);
		try {
			// A null or empty body yields code 101 without parsing.
			if (res != null && !"".equals(res)) {
				Map<String, Object> map = JSON.parseObject(res);
				// A missing "result" key makes the unboxing in the if throw, and the catch turns
				// that into code 102. The same happens for a non-array "data" or a non-string
				// field.
				Boolean flag = (Boolean) map.get("result");
				// When the server reports false, code 103 is set and data carries the server's
				// "reason" value as-is.
				if (flag) {
					JSONArray array = (JSONArray) map.get("data");
					ArrayList<WholeMonthBean> monthBeanList = new ArrayList<WholeMonthBean>();
					for (Object obj : array) {
						Map<String, Object> itemMap = (Map<String, Object>) obj;
						
						String monthId = (String) itemMap.get("baoid");
						String monthName = (String) itemMap.get("name");
						String description = (String) itemMap.get("description");
						String imageUrl = (String) itemMap.get("thumb");
						String price = (String)itemMap.get("price");
						
						JSONArray musicBeanArray = (JSONArray) itemMap.get("musicList");
						
						ArrayList<MusicBean> musicBeanList = new ArrayList<MusicBean>();
						
						Log.e("======1023===", "monthId:"+ monthId);
						
						// An item with no or an empty musicList gets no songs. Each song is tagged
						// with its parent's baoid so it can be traced back to the package.
						if (musicBeanArray != null && !musicBeanArray.isEmpty()) {
							for(Object musicObj : musicBeanArray) {
								MusicBean bean = new MusicBean();
								
								Map<String, Object> musicMap = (Map<String, Object>) musicObj;
								String id = (String) musicMap.get("id");
								String music_name = (String) musicMap.get("music_name");
								String singer = (String) musicMap.get("singer");
								String listen = (String) musicMap.get("listen");
								
								bean.setMusicId(id);
								bean.setMusicName(music_name);
								bean.setSingerName(singer);
								bean.setLinstenUrl(listen);
								bean.setMonthId(monthId);
								
								musicBeanList.add(bean);
							}
						}
						
						WholeMonthBean monthBean = new WholeMonthBean();
						monthBean.setMonthId(monthId);
						monthBean.setMonthName(monthName);
						monthBean.setDescription(description);
						monthBean.setImageUrl(imageUrl);
						monthBean.setPrice(price);
						// setBeanList is skipped for an empty song list, so such a bean keeps
						// whatever list it had from construction.
						if (!musicBeanList.isEmpty()) {
							monthBean.setBeanList(musicBeanList);
						}
						
						monthBeanList.add(monthBean);
					}
					// Logs the second entry only when it exists, the same index the first member
					// button uses.
					if (monthBeanList.size() > 1) {
						Log.e("======1023===", "monthBeanList.get(1).toString():"+ monthBeanList.get(1).toString());
					}
					
					// A successful response with an empty data array is still a failure, reported
					// as code 104.
					if (!monthBeanList.isEmpty()) {
						ro.result = true;
						ro.data = monthBeanList;
					} else {
						ro.result = false;
						ro.code = 104;
						ro.data = ErrorCode.getErrorDesc(104);
					}
				} else {
					ro.result = false;
					ro.code = 103;
					ro.data = map.get("reason");
				}
			} else {
				ro.result = false;
				ro.code = 101;
				ro.data = ErrorCode.getErrorDesc(101);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			ro.result = false;
			ro.code = 102;
			ro.data = ErrorCode.getErrorDesc(102);
		}
		
		return ro;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the fragment
	 * and runs the gallery building there. Background threads may therefore post to it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null obj makes beanList.size() throw, which the catch below absorbs, leaving that
			// gallery untouched.
			final List<MusicInfo> beanList = (List<MusicInfo>) msg.obj;
			try {
				// At most 10 items are shown even though 20 were requested. The click still passes
				// the whole list, so the player can move past the visible ten.
				for (int i = 0; i < (beanList.size() > 10 ? 10
						: beanList.size()); i++) {
					final MusicInfo bean = beanList.get(i);
					if (msg.what == 0) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item,
								hot_gallery, false);

						ImageView image = (ImageView) view
								.findViewById(R.id.music_image);
						TextView text = (TextView) view
								.findViewById(R.id.music_name);
						text.setText(bean.getSongName());
						// The tag stores the card's index. The first ten cards match the first ten
						// list entries, so tapping the third card sends pos 2 along with all 20
						// songs.
						view.setTag(i);
						// The default icon shows until the image loader replaces it with the
						// singer picture.
						image.setBackgroundResource(R.drawable.icon);
						mImageLoader.DisplayImage(bean.getSingerPicDir(),
								image, false);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, MusicPlayActivity.class);
								// The list is built at click time, so it always reflects the songs
								// of the gallery that was tapped.
								List<Map<String, String>> hot_maps = musicInfostomap(beanList, beanList);
								intent.putExtra("data", (Serializable) hot_maps); 
								intent.putExtra("pos", (Integer) v.getTag());
								Logger.print("DATA", ((Integer) v.getTag()) +hot_maps.toString());
								startActivity(intent);
								Logger.print("Specific", "点击了歌曲 + "+ bean.getSongName());
							}
						});

						hot_gallery.addView(view);
					} else if (msg.what == 1) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item,
								ringtone_gallery, false);
						ImageView image = (ImageView) view
								.findViewById(R.id.music_image);
						TextView text = (TextView) view
								.findViewById(R.id.music_name);
						text.setText(bean.getSongName());

						image.setBackgroundResource(R.drawable.icon);
						view.setTag(i);
						mImageLoader.DisplayImage(bean.getSingerPicDir(),
								image, false);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, MusicPlayActivity.class);
								intent.putExtra("data", (Serializable) musicInfostomap(beanList, beanList));
								intent.putExtra("pos", (Integer) v.getTag());
								startActivity(intent);
								Logger.print("Specific", "点击了歌曲 + "+ bean.getSongName());

							}
						});

						ringtone_gallery.addView(view);
					} else if (msg.what == 2) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item,
								newmusic_gallery, false);
						ImageView image = (ImageView) view
								.findViewById(R.id.music_image);
						TextView text = (TextView) view
								.findViewById(R.id.music_name);
						text.setText(bean.getSongName());

						image.setBackgroundResource(R.drawable.icon);
						view.setTag(i);
						mImageLoader.DisplayImage(bean.getSingerPicDir(),
								image, false);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, MusicPlayActivity.class);
								intent.putExtra("data", (Serializable) musicInfostomap(beanList, beanList));
								intent.putExtra("pos", (Integer) v.getTag());
								startActivity(intent);
								Logger.print("Specific", "点击了歌曲 + "+ bean.getSongName());

							}
						});

						newmusic_gallery.addView(view);
					} else if (msg.what == 3) {
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.activity_index_gallery_item,
								gold_gallery, false);
						ImageView image = (ImageView) view
								.findViewById(R.id.music_image);
						TextView text = (TextView) view
								.findViewById(R.id.music_name);
						text.setText(bean.getSongName());

						image.setBackgroundResource(R.drawable.icon);
						view.setTag(i);
						mImageLoader.DisplayImage(bean.getSingerPicDir(),
								image, false);

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext, MusicPlayActivity.class);
								intent.putExtra("data", (Serializable) musicInfostomap(beanList, beanList));
								intent.putExtra("pos", (Integer) v.getTag());
								startActivity(intent);
								Logger.print("Specific", "点击了歌曲 + "+ bean.getSongName());

							}
						});

						gold_gallery.addView(view);
					} else {
						Logger.print("Specific", "加载包月歌曲 + "+ bean.getSongName());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Converts songs to string maps keyed by MusicInfo field names for MusicPlayActivity. The
	 * length comes from the first argument and the entries from the second, and every caller here
	 * passes the same list for both. The result is the shared maps field, so a later call clears
	 * and replaces what an earlier caller received.
	 */
	private List<Map<String, String>> musicInfostomap(
			List<MusicInfo> beanList, List<MusicInfo> musicInfos) {
		int len = beanList.size();
		maps.clear();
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

			maps.add(map);
		}
		return maps;
	}

	@Override
	public void onClick(View v) {
		
		// 包月数据尚未加载成功时使用空列表
		ArrayList<WholeMonthBean> wholeMonthBeanList = (ro != null && ro.result)
				? (ArrayList<WholeMonthBean>) ro.data : new ArrayList<WholeMonthBean>();
		int size = wholeMonthBeanList.size();
		// One Bundle serves all cases. Only the branch taken fills it, so no keys leak between
		// buttons.
		Bundle args = new Bundle();

		switch (v.getId()) {
		// Each "more" button opens RankActivity with the same chart id its gallery was loaded from
		// and item 101, wrapped in a Bundle under "data".
		case R.id.hot_more:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, RankActivity.class);
			args.putString("text", "116");
			args.putInt("item", 101);
			intent2.putExtra("data", args);
			startActivity(intent2);
			break;
		case R.id.ringtone_more:
			Intent intent3 = new Intent();
			intent3.setClass(mContext, RankActivity.class);
			args.putString("text", "113");
			args.putInt("item", 101);
			intent3.putExtra("data", args);
			startActivity(intent3);
			break;
		case R.id.newmusic_more:
			Intent intent4 = new Intent();
			intent4.setClass(mContext, RankActivity.class);
			args.putString("text", "114");
			args.putInt("item", 101);
			intent4.putExtra("data", args);
			startActivity(intent4);
			break;
		case R.id.gold_more:
			Intent intent5 = new Intent();
			intent5.setClass(mContext, RankActivity.class);
			args.putString("text", "117");
			args.putInt("item", 101);
			intent5.putExtra("data", args);
			startActivity(intent5);
			break;

		// The three member buttons map to entries 1, 2 and 3 of the monthly list, so each guard
		// requires the list to be longer than that index.
		case R.id.member_area_btn:
			// Example: with three monthly entries, size is 3, so member_area_btn opens entry 1 and
			// member_area_btn6 opens entry 2. member_area_btn10 needs size 4 and does nothing.
			// Entry 0 is not reachable from these buttons.
			if (size <= 1) break;
			Intent intent = new Intent(mContext, Activity_WholeMonth.class);
			WholeMonthBean bean = wholeMonthBeanList.get(1);
			Logger.print("Specific", "size="+ size+"bean=== " + bean.toString());
			// The bean is passed as an Intent extra, so WholeMonthBean must be Serializable or
			// Parcelable for this call to compile.
			intent.putExtra("wholemonthbean", bean);
			mContext.startActivity(intent);
			break;
		case R.id.member_area_btn6:
			if (size <= 2) break;
			Intent intent6 = new Intent(mContext, Activity_WholeMonth.class);
			WholeMonthBean bean6 = wholeMonthBeanList.get(2);
			Logger.print("Specific", "size="+ size+ "bean=== " + bean6.toString());
			intent6.putExtra("wholemonthbean", bean6);
			mContext.startActivity(intent6);
			break;
		case R.id.member_area_btn10:
			if (size <= 3) break;
			Intent intent10 = new Intent(mContext, Activity_WholeMonth.class);
			WholeMonthBean bean10 = wholeMonthBeanList.get(3);
			Logger.print("Specific", "size="+ size+"bean=== " + bean10.toString());
			intent10.putExtra("wholemonthbean", bean10);
			mContext.startActivity(intent10);
			break;

		default:
			break;
		}
	}
}
