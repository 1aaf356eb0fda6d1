/*
 * Shows each song map, keyed "songName" and "singerName", as a row. The row at the static
 * MusicPlayActivity.cus_pos is drawn in red with its play icon visible, and every other row is
 * drawn in black with the icon gone. The cancel icon removes that row's map from the shared list
 * and moves cus_pos down when the removed row sits above it, so the highlight stays on the same
 * song. Rows reuse their inflated views through a ViewHolder kept in the view's tag.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.MusicPlayActivity;
import com.calnevio.R;

import java.util.Map;

public class MusicManagerAdapter extends ArrayListAdapter<Map<String, String>> {
	
	/**
	 * Hides the base adapter's mContext; the constructor sets it to the same context that is
	 * passed to super.
	 */
	private Context mContext;
	
	public final class ViewHolder {
		public TextView music_name;
		public View line;
		public TextView singer_name;
		public ImageView cancel;
		public ImageView music_play;	
	}
		
	public MusicManagerAdapter(Context context) {
		super(context);
		
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.manager_adapter, null);

			holder.music_name = (TextView) convertView
					.findViewById(R.id.music_name);
			holder.line = convertView.findViewById(R.id.line);
			holder.singer_name = (TextView) convertView
					.findViewById(R.id.singer_name);
			holder.music_play = (ImageView) convertView
					.findViewById(R.id.music_play);
			holder.cancel = (ImageView) convertView.findViewById(R.id.cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the cancel listener can capture this row's map.
		final Map<String, String> bean = mList.get(position);
		// The comparison is made on each bind, so any notifyDataSetChanged repaints the highlight
		// from the current cus_pos.
		if (position == MusicPlayActivity.cus_pos) {
			holder.music_name.setText(bean.get("songName"));
			holder.music_name.setTextColor(Color.RED);
			holder.line.setBackgroundColor(Color.RED);
			holder.singer_name.setText(bean.get("singerName"));
			holder.singer_name.setTextColor(Color.RED);
			holder.music_play.setVisibility(View.VISIBLE);
		} else {
			holder.music_name.setText(bean.get("songName"));
			holder.music_name.setTextColor(Color.BLACK);
			holder.line.setBackgroundColor(Color.BLACK);
			holder.singer_name.setText(bean.get("singerName"));
			holder.singer_name.setTextColor(Color.BLACK);
			holder.music_play.setVisibility(View.GONE);
		}
		
		holder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row removed above the playing one moves cus_pos with it.
				if (mList.indexOf(bean) < MusicPlayActivity.cus_pos) {
					MusicPlayActivity.cus_pos--;
				}
				// Example: with cus_pos at 3, removing row 1 first lowers cus_pos to 2, and the
				// song formerly at index 3 now sits at index 2 and stays red. Both indexOf and
				// remove match by Map equality, so with two identical maps they act on the first
				// one.
				mList.remove(bean);
				// Redraws every row, so positions and colours follow the shortened list.
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// A row tap only redraws the list and leaves cus_pos as it is.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
