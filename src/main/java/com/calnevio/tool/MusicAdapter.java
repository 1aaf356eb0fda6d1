/*
 * Displays song maps with optional 1-based numbering and reuses rows through a ViewHolder kept in
 * each view's tag. The row count is captured at construction and refreshed only by
 * notifyDataSetChanged, so another thread can add to the list without the ListView seeing a size
 * change it was not told about.
 */
package com.calnevio.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevio.R;

import java.util.List;
import java.util.Map;

/**
 * 歌曲列表适配器：每行显示歌名（songName）和歌手（singerName），可选显示序号
 */
public class MusicAdapter extends BaseAdapter {

	private List<Map<String, String>> maps;
	private Context mContext;
	/**
	 * 是否在行首显示从1开始的序号
	 */
	private boolean showIndex;
	/**
	 * 列表在后台线程中追加，界面只显示上次notifyDataSetChanged时的条数
	 */
	private int count;

	public MusicAdapter(List<Map<String, String>> maps, Context context, boolean showIndex) {
		this.maps = maps;
		this.mContext = context;
		this.showIndex = showIndex;
		// Starts at the current size; rows added later stay hidden until notifyDataSetChanged.
		this.count = maps.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// Call this on the UI thread, since it changes the count the ListView reads.
		count = maps.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.song_item, parent, false);
			holder = new ViewHolder();
			holder.index = (TextView) convertView.findViewById(R.id.text);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.singer = (TextView) convertView.findViewById(R.id.singer_name);
			convertView.setTag(holder);
		} else {
			// A reused row brings its holder along, so the views are not looked up again.
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = maps.get(position);
		// The number follows the position, so position 0 shows "1"; GONE also removes the space of
		// the number column.
		holder.index.setText(String.valueOf(position + 1));
		holder.index.setVisibility(showIndex ? View.VISIBLE : View.GONE);
		holder.name.setText(map.get("songName"));
		holder.singer.setText(map.get("singerName"));
		return convertView;
	}

	private class ViewHolder {
		TextView index;
		TextView name;
		TextView singer;
	}
}
