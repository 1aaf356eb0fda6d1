/*
 * Lists PayMonthBean rows with a 1-based number, song name and singer, using the song_item layout.
 * The list is kept as given, so changes to it show after notifyDataSetChanged, and it must not be
 * null because getCount calls size on it.
 */
package com.calnevio.imgload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.R;

import java.util.ArrayList;

/**
 * 包月歌曲列表适配器：每行显示序号、歌名和歌手
 */
public class WholeMonthAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PayMonthBean> list;

	public WholeMonthAdapter(Context context, ArrayList<PayMonthBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused, but the three TextViews are looked up again on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.song_item, parent, false);
		}
		PayMonthBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getMusicname());
		((TextView) convertView.findViewById(R.id.singer_name)).setText(bean.getSingername());
		return convertView;
	}
}
