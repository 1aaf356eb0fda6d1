/*
 * Shows a banner that inflates a layout holding a BannerGallery and a row of indicator dots, fills
 * both from a list of app beans, and advances the gallery every five seconds. setDatas builds one
 * dot per item, sets this view as the gallery's touch, selection and click listener, marks dot 0
 * and starts autoplay. A Timer thread fires AutoTask, which only posts a message, so the Handler
 * moves the gallery on the thread that created it. onItemSelected keeps position and the red dot
 * in step with the gallery, touches pause and resume autoplay, and detaching from the window stops
 * it.
 */
package com.calnevio.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevio.MiGuActivity;
import com.calnevio.R;
import com.calnevio.bean.MiguAppBean;
import com.calnevio.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页滚动风景控件
 * 
 */
public class BannerLinearLayout extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnTouchListener,
		AdapterView.OnItemSelectedListener {
	private static final String TAG = "BannerLinearLayout";
	/**
	 * Delay before the first automatic step and also the period between steps, in milliseconds
	 * (5000 is 5 seconds).
	 */
	private static final int AUTOTIME = 5000;
	private BannerGallery banner_gallery;
	private LinearLayout banner_layout;
	private Context mContext;
	/**
	 * Indicator dot for each item index; its size also serves as the item count when autoplay
	 * wraps.
	 */
	private HashMap<Integer, ImageView> pointMap;
	/**
	 * Index of the selected item, copied from onItemSelected; autoplay steps forward from it.
	 */
	private int position;
	/** 自动滑动的定时器 */
	private Timer autoGalleryTimer;
	/** 自动滑动的任务 */
	private AutoTask autoTask;

	/**
	 * Created without a Looper argument, so it runs on the thread that built the view, where the
	 * gallery may be changed.
	 */
	private Handler autoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Wraps after the last dot; with 4 items, position 3 goes to 0 and position 1 goes to
			// 2.
			if (position == pointMap.size() - 1) {
				banner_gallery.setSelection(0, true);
			} else {
				// Moves to the next item.
				banner_gallery.setSelection(position + 1, true);
			}
		}
	};

	public BannerLinearLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public BannerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public BannerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * Used by all three constructors: it resets the dot state, then inflates and attaches the
	 * banner layout.
	 */
	private void init() {
		initData();
		initView();
	}

	private void initView() {
		// With a null root, the inflated root's own layout attributes are dropped, and the addView
		// call below gives it this LinearLayout's default params.
		View layoutView = LayoutInflater.from(mContext).inflate(
				R.layout.bannerlayout, null);

		banner_gallery = (BannerGallery) layoutView
				.findViewById(R.id.banner_gallery);
		banner_layout = (LinearLayout) layoutView
				.findViewById(R.id.banner_layout);
		this.addView(layoutView);
	}

	private void initData() {
		pointMap = new HashMap<Integer, ImageView>();
		position = 0;
	}

	/**
	 * 加载数据
	 * @param appList
	 */
	public void setDatas(ArrayList<MiguAppBean> appList) {
		// A null or empty list leaves the earlier items, dots and autoplay as they were.
		if (appList == null || appList.isEmpty()) {
			return;
		}
		
		// One indicator dot per item, keyed by index 0 to size minus one; a later call first drops
		// the earlier set and starts again at index 0.
		initData();
		banner_layout.removeAllViews();
		for(int i=0; i<appList.size(); i++){
			ImageView point = createPoint(mContext);
			pointMap.put(i, point);
			banner_layout.addView(point);
		}
		
		banner_gallery.setDatas(appList);
		banner_gallery.setSelection(0);
		banner_gallery.setOnTouchListener(this);
		banner_gallery.setOnItemSelectedListener(this);
		banner_gallery.setOnItemClickListener(this);
		
		// position was reset to 0 above, so the first dot is marked red here directly.
		pointMap.get(0).setImageResource(R.drawable.point_red);
		
		// Restarts the countdown, so the first automatic step comes five seconds after loading.
		startAutoTask();
	}

	/**
	 * 创建点
	 */
	private ImageView createPoint(Context context) {
		// Each dot starts in the unselected drawable, with 2 pixels of padding on each side to
		// space the dots apart.
		ImageView image = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		image.setLayoutParams(layoutParams);
		image.setPadding(2, 0, 2, 0);
		image.setImageResource(R.drawable.point_write);
		return image;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// pos must be below the dot count, since each index here must have a dot in pointMap.
		pointMap.get(position).setImageResource(R.drawable.point_write);
		position = pos;
		pointMap.get(position).setImageResource(R.drawable.point_red);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.print(TAG, "onTouch");
		// Touching or dragging pauses autoplay and lifting the finger, or a parent taking over the
		// gesture, restarts it; returning false lets the gallery still handle the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			Logger.print(TAG, "onTouch -- down or move");
			stopAutoTask();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			Logger.print(TAG, "onTouch -- up");
			startAutoTask();
		}
		return false;
	}

	

	/**
	 * This position parameter hides the field, so the clicked index is used, not the selected one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (banner_gallery.getAdapter() == null
				|| banner_gallery.getAdapter().getCount() <= 0) {
			return;
		}
		MiguAppBean mi = (MiguAppBean) banner_gallery.getAdapter().getItem(
				position);
		Intent intent = new Intent();
		intent.setClass(mContext, MiGuActivity.class);
		// The activity receives the clicked bean's url under the extra key "url".
		intent.putExtra("url", mi.getUrl());
		mContext.startActivity(intent);
		Logger.print(TAG, "\u70b9\u51fb\u4e86\uff0c\ufffd?\u8981\u4e0b\u8f7d\u8f6f\ufffd? ");
	}

	/**
	 * 开始自动播放
	 */
	private void startAutoTask() {
		// Any running task is stopped first, so only one ever moves the banner. A new timer is
		// needed after stopAutoTask, because a cancelled Timer cannot schedule again.
		stopAutoTask();
		if (autoGalleryTimer == null) {
			autoGalleryTimer = new Timer();
		}
		autoTask = new AutoTask();
		// The first run comes after AUTOTIME, then runs repeat every AUTOTIME.
		autoGalleryTimer.schedule(autoTask, AUTOTIME, AUTOTIME);

	}

	/**
	 * 结束自动播放
	 */
	private void stopAutoTask() {
		if (autoGalleryTimer != null) {
			// Cancelling drops the pending runs; a run already in progress still finishes and may
			// post one more message.
			autoGalleryTimer.cancel();
			autoGalleryTimer = null;
			autoTask = null;
		}

	}

	// 控件离开窗口（页面关闭）时停止自动播放
	@Override
	protected void onDetachedFromWindow() {
		// Stopped before the super call, so the timer thread does not keep posting steps for a
		// view that has left the window.
		stopAutoTask();
		super.onDetachedFromWindow();
	}

	/**
	 * 自动播放的任务
	 * 
	 */
	private class AutoTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message for the Handler to act
			// on.
			autoHandler.sendEmptyMessage(0);
		}

	}
}
