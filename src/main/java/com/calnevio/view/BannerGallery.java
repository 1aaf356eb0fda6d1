/*
 * Gallery for banner images; each setDatas call builds a new adapter from the view's context and
 * installs it, replacing whatever list was shown before.
 */
package com.calnevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.calnevio.adapter.BannerAdapter;
import com.calnevio.bean.MiguAppBean;

import java.util.ArrayList;

/**
 * 首页横幅的画廊，每项一张横幅图片
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置横幅数据
	 */
	public void setDatas(ArrayList<MiguAppBean> appList) {
		BannerAdapter adapter = new BannerAdapter(getContext());
		adapter.setList(appList);
		setAdapter(adapter);
	}
}
