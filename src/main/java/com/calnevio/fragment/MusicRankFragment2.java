/*
 * Shows every chart with its first three songs. onCreateView starts a worker thread that pages
 * through the charts with MusicQueryInterface and fetches each chart's top songs as it goes. It
 * then posts the whole list through a Handler back to the thread that created the fragment, where
 * the list is shown through MusicRankAdapter, or a failure toast appears when the list is empty.
 * Nothing shows until every chart and its songs have loaded.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.calnevio.R;
import com.calnevio.adapter.MusicRankAdapter;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.MusicRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面: 全部榜单,每个榜单显示前三首歌曲
 */
public class MusicRankFragment2 extends Fragment {

	private static final int PAGE_SIZE = 30;

	private Context mContext;
	private ListView musicrank_listview;
	/**
	 * Bound to the thread that creates the fragment, so the posted runnable runs there and not on
	 * the worker.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.musicrankfragment2, container, false);
		musicrank_listview = (ListView) view.findViewById(R.id.musicrank_listview);

		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<MusicRankBean> rankList = getRankList();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// An empty list covers both a failed first page and a service with no
						// charts.
						if (rankList.isEmpty()) {
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						MusicRankAdapter adapter = new MusicRankAdapter(mContext);
						musicrank_listview.setAdapter(adapter);
						adapter.setList(rankList);
					}
				});
			}
		}).start();
		return view;
	}

	/**
	 * 逐页获取全部榜单,再获取每个榜单的前三首歌曲
	 */
	private ArrayList<MusicRankBean> getRankList() {
		ArrayList<MusicRankBean> rankList = new ArrayList<MusicRankBean>();
		// Pages start at 1. The loop stops on a null response or list, or after a page shorter
		// than PAGE_SIZE. With 65 charts it reads pages of 30, 30 and 5 and stops after the third;
		// with exactly 60 it needs a fourth request, which comes back null or short.
		for (int page = 1;; page++) {
			ChartListRsp chartList = MusicQueryInterface.getChartInfo(mContext, page, PAGE_SIZE);
			List<ChartInfo> chartInfos = chartList == null ? null : chartList.getChartInfos();
			if (chartInfos == null) {
				break;
			}
			for (ChartInfo chartInfo : chartInfos) {
				MusicRankBean rankBean = new MusicRankBean();
				rankBean.setRankId(chartInfo.getChartCode());
				rankBean.setRankName(chartInfo.getChartName());
				// One more request per chart, made one after another on this thread, so loading
				// time grows with the number of charts.
				rankBean.setMusicBeanList(getTopMusic(chartInfo.getChartCode()));
				rankList.add(rankBean);
			}
			if (chartInfos.size() < PAGE_SIZE) {
				break;
			}
		}
		return rankList;
	}

	private ArrayList<MusicBean> getTopMusic(String chartCode) {
		ArrayList<MusicBean> beanList = new ArrayList<MusicBean>();
		// Page 1 with a page size of 3 gives the chart's first three songs.
		MusicListRsp musicList = MusicQueryInterface.getMusicsByChartId(mContext, chartCode, 1, 3);
		// A failed lookup leaves the chart with an empty song list; the chart itself is still
		// added.
		if (musicList == null || musicList.getMusics() == null) {
			return beanList;
		}
		for (MusicInfo info : musicList.getMusics()) {
			MusicBean musicBean = new MusicBean();
			musicBean.setMusicId(info.getMusicId());
			musicBean.setMusicName(info.getSongName());
			musicBean.setSingerName(info.getSingerName());
			musicBean.setLinstenUrl(info.getSongListenDir());
			musicBean.setLrcUrl(info.getLrcDir());
			musicBean.setImageUrl(info.getSingerPicDir());
			beanList.add(musicBean);
		}
		return beanList;
	}
}
