/*
 * Shows one singer's details. onCreate reads the "id" and "name" extras and starts a thread that
 * calls MusicQueryInterface.getSingerInfo. A found SingerInfo reaches mHandler as message 0, which
 * hides the progress bar, shows the info panel and picture, and writes a multi-line description. A
 * null response or null info posts runError instead, which shows a toast and closes the screen.
 * The album and song buttons pass the singer's name on to other screens.
 */
package com.calnevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.angel.devil.view.AsyncImageView;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.SingerInfo;
import com.cmsc.cmmusic.common.data.SingerInfoRsp;

public class SingerDetailActivity extends Activity {
	private String singerid = "";
	private String name;
	private AsyncImageView thumbImageView;
	private TextView tv_info;
	private LinearLayout in;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singerdetail);
		Intent intent = getIntent();
		singerid = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		// The thread starts before initActivity binds the views. This holds because mHandler's
		// message is handled on the main thread only after onCreate has returned.
		new Thread(runnable).start();
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(name);
		initActivity();
	}

	private void initActivity() {
		thumbImageView = (AsyncImageView) findViewById(R.id.thumb);
		tv_info = (TextView) findViewById(R.id.tv_info);
		in = (LinearLayout) findViewById(R.id.in);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SingerInfoRsp result = MusicQueryInterface.getSingerInfo(
					SingerDetailActivity.this, singerid);
			if (result != null) {
				SingerInfo info = result.getSingerInfo();
				if (info != null) {
					// Message what 0 carries the SingerInfo in obj, which handleMessage casts
					// back.
					mHandler.sendMessage(mHandler.obtainMessage(0, info));
				} else {
					mHandler.post(runError);
				}
			} else {
				mHandler.post(runError);
			}
		}
	};
	Runnable runError = new Runnable() {

		@Override
		public void run() {
			Toast.makeText(SingerDetailActivity.this, "暂无信息",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage may touch views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pb.setVisibility(View.GONE);
			in.setVisibility(View.VISIBLE);
			thumbImageView.setVisibility(View.VISIBLE);
			SingerInfo info = (SingerInfo) msg.obj;
			Log.e("tag", info.toString());
			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append(info.getName() + "\n");
			// English name, nickname, country and birth city are added only when not null; the
			// name and sex lines are always written.
			if (info.getEnglishName() != null) {
				sbBuilder.append("英 文 名 : " + info.getEnglishName() + "\n");
			}
			if (info.getNickName() != null) {
				sbBuilder.append("昵      称 : " + info.getNickName() + "\n");
			}
			// A sex value of "0" gets the male label, and any other value gets the female label.
			sbBuilder.append("性      别 : "
					+ (info.getSex().equals("0") ? "男" : "女") + "\n");
			if (info.getCountry() != null) {
				sbBuilder.append("名      族 : " + info.getCountry() + "\n");
			}
			if (info.getBirthCity() != null) {
				sbBuilder.append("出 身  地 : " + info.getBirthCity() + "\n");
			}
			tv_info.setText(sbBuilder.toString());
			thumbImageView.setPath(info.getImgUrl());
			super.handleMessage(msg);
		}
	};

	/**
	 * Passes on the same name and id extras this screen received.
	 */
	public void onAlubm(View v) {
		Intent intent = new Intent(this, AlbumsActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("id", singerid);
		startActivity(intent);
	}

	/**
	 * Searches RankActivity by the singer's name, using the bundle keys and values of the search
	 * screen.
	 */
	public void onSong(View v) {
		Intent intent = new Intent(this, RankActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("text", name);
		bundle.putInt("item", 103);
		bundle.putString("type", "2");
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	public void onBack(View v) {
		finish();
	}
}
