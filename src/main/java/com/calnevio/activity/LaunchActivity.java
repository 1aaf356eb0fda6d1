/*
 * Acts as a splash screen: it shows a layout, posts a delayed task that opens MainActivity613
 * after 3000 ms, and cancels that task if the splash is destroyed first.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calnevio.R;

public class LaunchActivity extends Activity{
	// 声明用于Runnable事件处理的全局变量
	private Handler mHandler;
	private Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		
		startMainActivity();
	}
	
	
	// 设置程序等待3000毫秒后，执行主程序进入主界面
		public void startMainActivity() {
			// The handler and runnable are kept in fields so onDestroy can remove the same
			// runnable.
			mHandler = new Handler();
			runnable = new Runnable() {

				public void run() {
					Intent mainIntent = new Intent(LaunchActivity.this,
							MainActivity613.class);
					LaunchActivity.this.startActivity(mainIntent);
					// Finishing the splash keeps Back on the main screen from returning here.
					LaunchActivity.this.finish();
				}

			};
			mHandler.postDelayed(runnable, 3000);

		}

	// 启动页在3秒内被关闭时不再打开主界面
	@Override
	protected void onDestroy() {
		// Assumes onCreate already ran startMainActivity, since mHandler is only set there.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
