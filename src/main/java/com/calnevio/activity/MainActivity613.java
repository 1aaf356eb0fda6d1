/*
 * Hosts the main screen: a search field, a settings button, three tabs that swap a fragment into
 * one container, and a bottom bar that controls the shared MusicPlayActivity.mediaPlayer. onCreate
 * sets up the window, the music SDK, the activity stack, the screen width and the signature
 * lookup, then wires the views and shows the recommendation tab. Every click goes through one
 * switch keyed on view id in onClick. The bottom bar views are public static so code outside this
 * activity can update them, and Back asks for confirmation before the app exits.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.calnevio.AppApplication;
import com.calnevio.MusicPlayActivity;
import com.calnevio.MyApp;
import com.calnevio.R;
import com.calnevio.SearchActivity;
import com.calnevio.SettingActivity;
import com.calnevio.fragment.MusicRankFragment2;
import com.calnevio.util.GetPublicKey;
import com.calnevio.view.XCRoundImageView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity613 extends Activity implements View.OnClickListener{

	
	private Button setting;
	private SpecificFragment spFragment;
	private MyFragment myFragment;
	private MusicRankFragment2 musicRankFragment;
	private EditText search_edit;
	private TextView personal_recommend_text;
	private View personal_recommend_line;
	private TextView music_chart_text;
	private View music_chart_line;
	private TextView music_mine_text;
	private View music_mine_line;
	
	/**
	 * These static views are reassigned each time onCreate runs, so they always point at the most
	 * recently created instance of this screen.
	 */
	public static SeekBar bottom_play_seekbar;
	public static XCRoundImageView bottom_play_img;
	public static TextView bottom_play_song;
	public static TextView bottom_play_singer;
	public static Button bottom_play_musiclist;
	public static Button bottom_play_play;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //4.4系统的透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		
        setContentView(R.layout.main);
        
        // The music SDK is initialised here, and the exit path in onKeyDown calls its exitApp
        // before finishing.
        InitCmmInterface.initSDK(this);
        //将新打开的Activity压入Activity栈,这样就可以方便管理这些Activity了
        MyApp.getInstance().addActivity(MainActivity613.this);
        
        
        //获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width in pixels is stored on the application object so other classes can size views
		// without their own Activity.
		AppApplication.getInstance().setWidth(dm.widthPixels);
		
		// 获取签名
		GetPublicKey.getSignInfo(MainActivity613.this);
        
        // Views must be found and wired before any fragment is shown, since the tab styling below
        // sets the default selection.
        initView();
        
        setDefaultFragment();
    }
    
    private void initView(){
    	search_edit = (EditText) findViewById(R.id.search_edit);
    	search_edit.setOnClickListener(this);
    	
    	setting = (Button) findViewById(R.id.setting);
    	setting.setOnClickListener(this);
    	
    	
    	personal_recommend_text = (TextView) findViewById(R.id.personal_recommend_text);
        personal_recommend_line = findViewById(R.id.personal_recommend_line);
    	personal_recommend_text.setOnClickListener(this);
    	
    	music_chart_text = (TextView) findViewById(R.id.music_chart_text);
    	music_chart_line = findViewById(R.id.music_chart_line);
    	music_chart_text.setOnClickListener(this);
    	
    	music_mine_text = (TextView) findViewById(R.id.music_mine_text);
    	music_mine_line = findViewById(R.id.music_mine_line);
    	music_mine_text.setOnClickListener(this);
    	
    	
    	//默认选中样式
    	personal_recommend_text.setTextColor(Color.rgb(233, 30, 99));
        personal_recommend_line.setBackgroundColor(Color.rgb(233, 30, 99));
        music_chart_text.setTextColor(Color.rgb(0,0,0));
        music_chart_line.setBackgroundColor(Color.rgb(255, 255, 255));
        music_mine_text.setTextColor(Color.rgb(0,0,0));
        music_mine_line.setBackgroundColor(Color.rgb(255, 255, 255));
        
        
        
        
        
        //底部当前播放音乐布局
        bottom_play_img = (XCRoundImageView) findViewById(R.id.bottom_play_img);
        bottom_play_seekbar = (SeekBar) findViewById(R.id.bottom_play_seekbar);
        // seekTo takes milliseconds, so the bar's progress value is used directly as a millisecond
        // position in the track.
        bottom_play_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
            // 停止拖动
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// mediaPlayer stays null until a track has been loaded, so dragging the bar before
				// then only moves the bar.
				if (MusicPlayActivity.mediaPlayer != null) {
					MusicPlayActivity.mediaPlayer.seekTo(seekBar.getProgress());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (bottom_play_seekbar != null) {
					bottom_play_seekbar.setProgress(progress);
				}
			}
		});
        bottom_play_song = (TextView) findViewById(R.id.bottom_play_song);
        bottom_play_singer = (TextView) findViewById(R.id.bottom_play_singer);
        bottom_play_musiclist = (Button) findViewById(R.id.bottom_play_musiclist);
        bottom_play_musiclist.setOnClickListener(this);
        
        bottom_play_play = (Button) findViewById(R.id.bottom_play_play);
        bottom_play_play.setOnClickListener(this);
    	
    }

    /**
     * Puts the recommendation fragment into R.id.myfragment, matching the tab styled as selected
     * in initView.
     */
    private void setDefaultFragment() {
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		spFragment = new SpecificFragment();
		transaction.replace(R.id.myfragment,spFragment);
		transaction.commit();
	}

	
	@Override
	public void onClick(View v) {
		
		// Clicks from the search field, settings, the three tabs and the two bottom bar buttons
		// all arrive here and are told apart by id.
		switch (v.getId()) {
		
		case R.id.bottom_play_musiclist: //播放列表
			   Intent intent = new Intent(MainActivity613.this,CurrentMusicMessageActivity.class);
			   startActivity(intent);
			break;
			
		case R.id.bottom_play_play: //首页底部播放以及暂停
			// With no player yet the button does nothing, and its icon is left unchanged.
			if (MusicPlayActivity.mediaPlayer!=null) {
				if (MusicPlayActivity.mediaPlayer.isPlaying()) {
					MusicPlayActivity.mediaPlayer.pause();
					// The icon follows the new state: pausing shows the stop drawable, resuming
					// shows the play drawable.
					bottom_play_play.setBackgroundResource(R.drawable.stop);
					
				}else {
					MusicPlayActivity.mediaPlayer.start();
					bottom_play_play.setBackgroundResource(R.drawable.play);
				}
			}
			break;

			
			case R.id.search_edit:
				Intent intent1 = new Intent(MainActivity613.this,SearchActivity.class);
				startActivity(intent1);
		       
			break;
		
		case R.id.setting:
			Intent intent2 = new Intent(MainActivity613.this,SettingActivity.class);
			startActivity(intent2);
			
			break;
			
		case R.id.personal_recommend_text: //个性化推荐
			
	        // A selected tab gets pink text and a pink underline (233, 30, 99) while the other two
	        // get black text and a white underline; each tab case repeats this for its own tab.
	        personal_recommend_text.setTextColor(Color.rgb(233, 30, 99));
	        personal_recommend_line.setBackgroundColor(Color.rgb(233, 30, 99));
	        music_chart_text.setTextColor(Color.rgb(0,0,0));
	        music_chart_line.setBackgroundColor(Color.rgb(255, 255, 255));
	        music_mine_text.setTextColor(Color.rgb(0,0,0));
	        music_mine_line.setBackgroundColor(Color.rgb(255, 255, 255));
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// A new fragment instance replaces the current one on every click, even when the same
			// tab is tapped again, so the tab's fragment starts fresh each time.
			spFragment = new SpecificFragment();
			transaction.replace(R.id.myfragment,spFragment);
			transaction.commit();
			
			break;
	    case R.id.music_chart_text: //音乐排行榜
			
	    	personal_recommend_text.setTextColor(Color.rgb(0,0,0));
	        personal_recommend_line.setBackgroundColor(Color.rgb(255, 255, 255));
	        
	        music_chart_text.setTextColor(Color.rgb(233, 30, 99));
	        music_chart_line.setBackgroundColor(Color.rgb(233, 30, 99));
	        
	        music_mine_text.setTextColor(Color.rgb(0,0,0));
	        music_mine_line.setBackgroundColor(Color.rgb(255, 255, 255));
	    	
			FragmentManager music = getFragmentManager();
			FragmentTransaction transactions = music.beginTransaction();
			// Same pattern as the recommendation tab: highlight the chart tab, then replace the
			// container with a new rank fragment.
			musicRankFragment = new MusicRankFragment2();
			transactions.replace(R.id.myfragment,musicRankFragment);
			transactions.commit();
			
			break;
	    case R.id.music_mine_text: //我的音乐
	    	
	    	personal_recommend_text.setTextColor(Color.rgb(0,0,0));
	        personal_recommend_line.setBackgroundColor(Color.rgb(255, 255, 255));
	        
	        music_chart_text.setTextColor(Color.rgb(0,0,0));
	        music_chart_line.setBackgroundColor(Color.rgb(255, 255, 255));
	        
	        music_mine_text.setTextColor(Color.rgb(233, 30, 99));
	        music_mine_line.setBackgroundColor(Color.rgb(233, 30, 99));
	    	
	    	FragmentManager my = getFragmentManager();
			FragmentTransaction transactionmy= my.beginTransaction();
			// Same pattern for the mine tab, with a new MyFragment in the container.
			myFragment = new MyFragment();
			transactionmy.replace(R.id.myfragment,myFragment);
			transactionmy.commit();
			
			break;
			
		default:
			break;
		}
	}

	 @Override
	    public void onResume() {
	        super.onResume();
	        // The analytics session calls must stay paired with onPause so time on this screen is
	        // counted.
	        MobclickAgent.onResume(this);
	    }
	 
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		// The dialog cannot be dismissed by tapping outside it; the positive button,
	    		// labelled cancel, has a null listener and just closes it, while the negative
	    		// button, labelled confirm, exits.
	    		new AlertDialog.Builder(this).setCancelable(false).setTitle("确定要退出吗?")
				.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The SDK's exit runs before finish so it is torn down while this activity
						// is still alive.
						InitCmmInterface.exitApp(MainActivity613.this);
						finish();
					}
				}).show();
	    		// Returning true consumes Back, so the activity is not finished until the user
	    		// confirms in the dialog.
	    		return true;
			}
	        
	        // Keys other than Back get the default Activity handling.
	        return super.onKeyDown(keyCode, event);
	    }
}
