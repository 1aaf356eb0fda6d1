/*
 * Adapts a list of MiguAppBean items into full-width banner images, reusing each inflated row
 * through a ViewHolder stored as the view's tag. Each getView call reads the screen size, sizes
 * the image to the full screen width and a fixed share of the screen height, then sets the bean's
 * image as a drawable resource background.
 */
package com.calnevio.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnevio.R;
import com.calnevio.bean.MiguAppBean;

public class BannerAdapter extends ArrayListAdapter<MiguAppBean> {
    
    private static final String TAG = "BannerAdapter";
    
    public final class ViewHolder{
        public ImageView image;
    }

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.bannerdapter, null);
            holder.image = (ImageView) convertView.findViewById(R.id.bannerimage);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder attached by setTag when it was first
            // inflated, so no lookups repeat.
            holder = (ViewHolder) convertView.getTag();
        }
        MiguAppBean bean = mList.get(position);
        
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read again on every bind.
        wm.getDefaultDisplay().getMetrics(dm);
        
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = dm.widthPixels;
        // Height is 233/800 of the screen height, done in integer math: multiply first, since 233
        // / 800 alone would be 0.
        params.height = dm.heightPixels * 233 / 800;
        holder.image.setLayoutParams(params);
        
        // getImage must yield an int resource id, since setBackgroundResource takes one; it fills
        // the background rather than the image source.
        holder.image.setBackgroundResource(bean.getImage());

        return convertView;
    }

}
