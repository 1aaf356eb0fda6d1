/*
 * Lists a singer's albums. onCreate reads the title and singer id from the starting Intent, sets
 * an empty adapter and starts runnable, which queries the albums on a background thread. On
 * success, mHandler copies each AlbumInfo into a string map in maps and refreshes the adapter,
 * whose rows read those maps by position. If the response or its album list is null, runError
 * shows a toast and closes the screen. Tapping a row opens RankActivity with that album's id.
 */
package com.calnevio;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.calnevio.imgload.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumsActivity extends ListActivity {

	private List<AlbumInfo> infos;
	private AlbumAdapter adapter;
	private String singerIDString = "";
	/**
	 * Row data backing AlbumAdapter, with the keys name, id, des (the album language) and img.
	 * mHandler fills it on the UI thread.
	 */
	private List<Map<String,String>> maps = new ArrayList<Map<String,String>>();
	private ImageLoader imageLoader;
	private ProgressBar pbBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumb);
		pbBar = (ProgressBar) findViewById(R.id.pb);
		TextView tView = (TextView) findViewById(R.id.tv_title);
		
		Intent intent = this.getIntent();
		imageLoader = new ImageLoader(this);
		tView.setText(intent.getStringExtra("name"));
		this.singerIDString = intent.getStringExtra("id");
		adapter = new AlbumAdapter();
		this.getListView().setAdapter(adapter);
		this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AlbumsActivity.this,RankActivity.class);
				
				Bundle bundle = new Bundle();
				// The row position indexes maps the same way the adapter does.
				bundle.putString("text",maps.get(position).get("id"));
				// Item 103 with type "41" makes RankActivity search songs by album id.
				bundle.putInt("item", 103);
				bundle.putString("type", "41");
				intent.putExtra("data", bundle);
				AlbumsActivity.this.startActivity(intent);
				
			}
		});
		// Started after the adapter and click listener are set, so a result arriving at any time
		// lands in a ready list.
		new Thread(runnable).start();
	}
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Blocking album query for the singer id taken from the Intent. infos is written here
			// on the worker thread and read by mHandler after the message is sent.
			AlbumListRsp result = MusicQueryInterface.getAlbumsBySingerId(AlbumsActivity.this, AlbumsActivity.this.singerIDString, 1, 5);
			if(result != null){
				infos = result.getAlbumInfos();
				if(infos != null){
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.post(AlbumsActivity.this.runError);
				}
			}else{
				mHandler.post(AlbumsActivity.this.runError);
			}
		}
	};
	
	Runnable runError = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(AlbumsActivity.this, "暂无信息", Toast.LENGTH_SHORT).show();
			AlbumsActivity.this.finish();
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The message's what value is not checked.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Appends rather than replaces, so each message adds the whole infos list to maps
			// again.
			for(AlbumInfo info:infos){
				
				Log.e("tag", "--->"+info.toString());
				Map<String,String> map = new HashMap<String, String>();
				map.put("name", info.getName());
				map.put("id", info.getAlbumId());
				map.put("des", info.getLanguage());
				map.put("img", info.getImgUrl());
				maps.add(map);
			}
			adapter.notifyDataSetChanged();
			pbBar.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Takes a View so it can serve as a click callback, and simply closes the screen.
	 */
	public void onBack(View v){
		finish();
	}
	
	class AlbumAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return maps.size();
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
             ViewHolder viewHolder;
                
                // Reuses a recycled row and its ViewHolder when one is given, so findViewById runs
                // only for newly inflated rows.
                if(convertView == null){
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(AlbumsActivity.this).inflate(R.layout.album_item, null);
					viewHolder.img = (ImageView) convertView.findViewById(R.id.thum);
					viewHolder.lan = (TextView) convertView.findViewById(R.id.tv_descri);
					viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
            	viewHolder.lan.setText(maps.get(position).get("des"));
            	viewHolder.name.setText(maps.get(position).get("name"));
            	// Passes the row's image URL and its ImageView to ImageLoader.
            	imageLoader.DisplayImage(maps.get(position).get("img"), viewHolder.img, false);    
      
                 
             //返回convertView  
             return convertView;  
        }  
		
	}
	
	private class ViewHolder{
		ImageView img;
		TextView name;
		TextView lan;
		
	}
}
