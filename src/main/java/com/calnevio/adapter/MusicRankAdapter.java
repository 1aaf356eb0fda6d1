/*
 * Binds chart beans to cards whose child views are looked up once and kept in a ViewHolder tag, so
 * scrolling reuses them. Each bind sets the chart name and play count, clears the three song rows,
 * then fills as many rows as the chart's song list allows, each as rank, song name and singer. The
 * click listener is set again on every bind and captures the current bean, so a recycled card
 * opens the chart it now shows.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.RankActivity;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.MusicRankBean;

import java.util.ArrayList;

/**
 * Shows one chart card per MusicRankBean, with up to its first three songs; tapping a card opens
 * RankActivity with that chart's id.
 */
public class MusicRankAdapter extends ArrayListAdapter<MusicRankBean> {
    
    private Context mContext;
    /**
     * Built once in the constructor and reused for every inflate.
     */
    private LayoutInflater inflater;
    
    public MusicRankAdapter(Context context) {
        super(context);
        
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder = null;
        final MusicRankBean bean = getItem(position);
        
        // A null item returns the incoming convertView as is, without binding, and that is null
        // when nothing was recycled.
        if (bean == null) 
            return convertView;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.musicrankadapter, null);
            viewHolder = new ViewHolder();
            
            viewHolder.musicrank_background = (ImageView) convertView.findViewById(
                    R.id.musicrank_background);
            
            viewHolder.musicrank_rankname = (TextView) convertView.findViewById(
                    R.id.musicrank_rankname);
            
            viewHolder.musicrank_ranknumber = (TextView) convertView.findViewById(
                    R.id.musicrank_ranknumber);
            
            viewHolder.musicrank_music_1 = (TextView) convertView.findViewById(
                    R.id.musicrank_music_1);
            
            viewHolder.musicrank_music_2 = (TextView) convertView.findViewById(
                    R.id.musicrank_music_2);
            
            viewHolder.musicrank_music_3 = (TextView) convertView.findViewById(
                    R.id.musicrank_music_3);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.musicrank_rankname.setText(bean.getRankName());
        // rankPlayNumber is a String, so this uses the text overload of setText, not the
        // resource-id one.
        viewHolder.musicrank_ranknumber.setText(bean.getRankPlayNumber());
        
        ArrayList<MusicBean> beanList = bean.getMusicBeanList();
        // The rows are cleared first, so with fewer than three songs the unused rows show nothing
        // rather than a recycled view's songs.
        viewHolder.musicrank_music_1.setText("");
        viewHolder.musicrank_music_2.setText("");
        viewHolder.musicrank_music_3.setText("");
        // A null or empty song list leaves all three rows blank after the clearing above.
        if (beanList != null && beanList.size() > 0) {
            
            // Lists longer than three show only their first three songs; a five-song chart still
            // fills just rows 1 to 3.
            if (beanList.size() >= 3) {
                
                MusicBean bean1 = beanList.get(0);
                // For a song named A by singer B this gives "1 A -- B"; a null name becomes the
                // text "null" through string concatenation.
                String str = "1 " + bean1.getMusicName() + " -- " + bean1.getSingerName();
                viewHolder.musicrank_music_1.setText(str);
                
                MusicBean bean2 = beanList.get(1);
                str = "2 " + bean2.getMusicName() + " -- " + bean2.getSingerName();
                viewHolder.musicrank_music_2.setText(str);
                
                MusicBean bean3 = beanList.get(2);
                str = "3 " + bean3.getMusicName() + " -- " + bean3.getSingerName();
                viewHolder.musicrank_music_3.setText(str);
                
            } else if (beanList.size() == 2) {
                
                // Exactly two songs fill rows 1 and 2, and row 3 stays empty from the clearing.
                MusicBean bean1 = beanList.get(0);
                String str = "1 " + bean1.getMusicName() + " -- " + bean1.getSingerName();
                viewHolder.musicrank_music_1.setText(str);
                
                MusicBean bean2 = beanList.get(1);
                str = "2 " + bean2.getMusicName() + " -- " + bean2.getSingerName();
                viewHolder.musicrank_music_2.setText(str);
                
            } else {
                
                // The only case left is a single song, since the size is above zero and below two
                // here.
                MusicBean bean1 = beanList.get(0);
                String str = "1 " + bean1.getMusicName() + " -- " + bean1.getSingerName();
                viewHolder.musicrank_music_1.setText(str);
                
            }
            
        }
        
        // A new listener replaces the old one on every bind, so a reused view never keeps the
        // previous chart's bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RankActivity.class);
                // RankActivity lists the songs of the chart whose id is in "text" (item 101).
                Bundle data = new Bundle();
                data.putString("text", bean.getRankId());
                data.putInt("item", 101);
                // The chart id and item code are sent inside a Bundle stored under the extra key
                // "data", not as top-level extras.
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    /**
     * Holds the card's child views so they are found once per inflated view.
     */
    public class ViewHolder {
        public ImageView musicrank_background;
        public TextView musicrank_rankname;
        public TextView musicrank_ranknumber;
        public TextView musicrank_music_1;
        public TextView musicrank_music_2;
        public TextView musicrank_music_3;
    }
    
}
