/*
 * Shows a list of music charts. onCreate starts MusicRankThread, which fetches chart info off the
 * UI thread and turns each ChartInfo into a MusicRankBean through parseMusicRank. On success it
 * installs a MusicRankAdapter and starts one DownloadTopListMusicThread per chart. Each of those
 * threads fetches its chart's songs, converts them with parseMusicRankMusic on the UI thread and
 * fills that chart bean's song list. Both parse methods return a ResultObject whose result flag
 * tells whether data holds the list or an ErrorCode description.
 */
package com.calnevio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.calnevio.adapter.MusicRankAdapter;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.MusicRankBean;
import com.calnevio.bean.ResultObject;
import com.calnevio.fragment.BasicInfoInit;
import com.calnevio.util.ErrorCode;
import com.calnevio.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_bangdan extends Activity {

	private ListView lv_bangdan;
	private MusicRankAdapter adapter;

	/**
	 * Holds the chart parse result. MusicRankThread writes it on the worker thread before posting,
	 * and the posted Runnable reads that value.
	 */
	private ResultObject ro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdan);

		lv_bangdan = (ListView) findViewById(R.id.bangdan_lv);
		// Overwritten by MusicRankThread's parse result. The thread starts only after the list
		// view is found, because its UI callback sets an adapter on that view.
		ro = new ResultObject();
		new MusicRankThread(this).start();

	}

	/**
	 * 
	 * 解析执行成功后返回的音乐排行榜
	 * 
	 * @param data
	 * @return
	 */
	public ResultObject parseMusicRank(List<ChartInfo> data) {
		// A non-empty converted list gives result true with the beans as data. An empty converted
		// list gives code 104, null input gives 101 and any exception gives 102, each with its
		// ErrorCode text as data.
		ResultObject ro = new ResultObject();
		try {
			if (data != null && !"".equals(data)) {
				ArrayList<MusicRankBean> rankList = parseGetMusicRankList(data);
				if (!rankList.isEmpty()) {
					ro.result = true;
					ro.data = rankList;
				} else {
					ro.result = false;
					ro.code = 104;
					ro.data = ErrorCode
							.getErrorDesc(104);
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
	 * 
	 * 解析获取的音乐排行榜队列子项榜单歌曲
	 * 
	 * @param data
	 * @return
	 */
	public ResultObject parseMusicRankMusic(List<MusicInfo> data) {

		// Uses the same code scheme as parseMusicRank. For an empty input list, parseMyMusicList
		// returns null, so the isEmpty check throws and the catch reports code 102.
		ResultObject ro = new ResultObject();

		try {
			if (data != null && !"".equals(data)) {
				ArrayList<MusicBean> musicBeanList = parseMyMusicList(data);
				if (!musicBeanList.isEmpty()) {
					ro.result = true;
					ro.data = musicBeanList;
				} else {// 无歌曲
					ro.result = false;
					ro.code = 104;
					ro.data = ErrorCode
							.getErrorDesc(104);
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
	 * 
	 * 将返回的MusicInfo列表解析为MusicBean包装的LIST
	 * 
	 * @param data
	 * @return
	 */
	private ArrayList<MusicBean> parseMyMusicList(List<MusicInfo> data) {

		// Returns null rather than an empty list when data is null or empty.
		ArrayList<MusicBean> musicBeanList = null;

		if (data == null || data.isEmpty()) {
			return musicBeanList;
		}

		musicBeanList = new ArrayList<MusicBean>();

		for (int i = 0; i < data.size(); i++) {
			MusicBean musicBean = new MusicBean();
			// 歌曲对象
			MusicInfo info = data.get(i);

			musicBean.setMusicId(info.getMusicId());
			musicBean.setMusicName(info.getSongName());
			musicBean.setStopDate(info.getSongValidity());
			musicBean.setListenNumber(info.getCount());
			musicBean.setSingerName(info.getSingerName());
			musicBean.setLinstenUrl(info.getSongListenDir());
			musicBean.setLrcUrl(info.getLrcDir());
			musicBean.setImageUrl(info.getSingerPicDir());

			musicBeanList.add(musicBean);

		}
		return musicBeanList;
	}

	/**
	 * 把获取到的音乐排行榜信息封装为musicRankBean
	 * 
	 * @param data
	 *            获取到的音乐排行榜返回接口
	 * @return 返回排行榜数据对象组成队列
	 */
	private ArrayList<MusicRankBean> parseGetMusicRankList(List<ChartInfo> data) {
		// Makes one bean per ChartInfo, in input order, holding only the chart code and name;
		// DownloadTopListMusicThread adds the songs later.
		ArrayList<MusicRankBean> musicBeanL = new ArrayList<MusicRankBean>();
		for (int i = 0; i < data.size(); i++) {
			MusicRankBean musicRankBean = new MusicRankBean();
			ChartInfo chartInfo = data.get(i);
			musicRankBean.setRankId(chartInfo.getChartCode());
			musicRankBean.setRankName(chartInfo.getChartName());

			// 每个排行榜队列里面的歌曲需要在排行榜队列下载完成后再下载
			musicRankBean.setMusicBeanList(null);

			musicBeanL.add(musicRankBean);
		}
		return musicBeanL;

	}

	/**
	 * 
	 * 下载排行榜前三十首子项
	 * 
	 */
	class DownloadTopListMusicThread extends Thread {
		private Context mContext;
		private MusicRankBean bean;

		public DownloadTopListMusicThread(Context _mContext, MusicRankBean _bean) {
			mContext = _mContext;
			bean = _bean;
		}

		@Override
		public void run() {
			super.run();

			HashMap<String, String> initMap = BasicInfoInit
					.getCommonInfo(mContext);

			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("imsi", initMap.get("imsi"));
			paramMap.put("chartCode", bean.getRankId());
			// This is a blocking query on the worker thread, keyed by the bean's rank id. Only a
			// response code equal to "000000" leads to parsing; any other code is dropped without
			// a message.
			final MusicListRsp musicList = MusicQueryInterface
					.getMusicsByChartId(mContext, bean.getRankId(), 1, 30);

			// 结果需要在UI线程中处理
			if ("000000".equals(musicList.getResCode())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 解析排行榜前三十首歌曲MusicBean模型
						ResultObject ro2 = parseMusicRankMusic(musicList.getMusics());
						// The song list is set only while it is still null or empty, so a later
						// result for the same chart does not replace the first. The refresh is
						// skipped if no adapter exists.
						if (ro2.result) {

							ArrayList<MusicBean> beanList = (ArrayList<MusicBean>) ro2.data;
							if (bean.getMusicBeanList() == null
									|| bean.getMusicBeanList().isEmpty()) {
								bean.setMusicBeanList(beanList);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// A failed parse only logs the chart name, and the chart keeps its
							// null song list.
							Logger.print(
									"actvity_bangdan", bean.getRankName()
											+ " \u00fb\ufffd\u043b\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2");
						}
					}
				});

			}
		}
	}

	class MusicRankThread extends Thread {
		private Context mContext;

		public MusicRankThread(Context _mContext) {
			mContext = _mContext;
		}

		@Override
		public void run() {
			super.run();

			ChartListRsp chartList = MusicQueryInterface.getChartInfo(
					Activity_bangdan.this, 1, 30);
			// 解析排行榜MusicRankBean模型
			ro = parseMusicRank(chartList.getChartInfos());

			if (ro.result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ArrayList<MusicRankBean> rankList = (ArrayList<MusicRankBean>) ro.data;

						// The adapter is created before any song thread starts, so the UI
						// callbacks those threads queue afterwards find it set and can refresh it.
						adapter = new MusicRankAdapter(Activity_bangdan.this);
						lv_bangdan.setAdapter(adapter);
						adapter.setList(rankList);

						// 启动线程，开始下载各排行榜具体歌曲
						for (MusicRankBean rankBean : rankList) {
							new DownloadTopListMusicThread(
									Activity_bangdan.this, rankBean).start();
						}

					}
				});

			} else {
				// Any chart parse failure, including an empty chart list, ends in a short toast,
				// and the list stays empty.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Activity_bangdan.this, "下载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
