/*
 * Plays a list of tracks passed in the launching intent, one at a time, through a single static
 * MediaPlayer. It also downloads each track's lyric file and scrolls it in a LyricView. onCreate
 * reads the list and position, then either streams the stored address or asks DataService for one
 * through GetListendAddrThread; in parallel, a thread fetches the lyrics and, on success, SerchLrc
 * starts the runable loop. Playback progress is copied to this screen's seek bar and, when they
 * exist, to MainActivity613's bottom bar views. Track state lives in static fields so that onPre,
 * onNext and the static setIndex can switch tracks, and the options menu goes through
 * operateHandler to preview, download and SMS dialogs.
 */
package com.calnevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.calnevio.activity.MainActivity613;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.ResultObject;
import com.calnevio.fragment.BasicInfoInit;
import com.calnevio.fragment.DataService;
import com.calnevio.imgload.ImageLoader;
import com.calnevio.tool.ToolHelper;
import com.calnevio.util.Logger;
import com.calnevio.view.LyricView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MusicPlayActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Added to the lyric view's word size, minus one, to get the per-line step when
	 * onProgressChanged turns a lyric index into a scroll offset.
	 */
	private int INTERVAL = 35;
	/**
	 * Set in onCreate from the system download service and used by startDownload to enqueue
	 * requests.
	 */
	public static DownloadManager mgr = null;
	/**
	 * Fixed scratch file at the external storage root; each track's lyric download replaces it and
	 * LyricView.read parses it.
	 */
	public static final String temp_lrc = Environment.getExternalStorageDirectory().getPath() + "/temp.lrc";
	/**
	 * Current-track fields are static, so the static setIndex and playNet and the switching
	 * methods share one copy across activity instances; every switch fills them from the same map
	 * keys.
	 */
	public static String musicId = "";
	public static String crbtListenDir = "";
	public static String songName = "";
	public static boolean isDownLrcSuccessed = false;
	/**
	 * Static so that a later onCreate can stop and release the player left by an earlier instance
	 * before it builds a new one.
	 */
	public static MediaPlayer mediaPlayer;
	public static MusicBean musicBean;
	public static ProgressDialog pd;
	public static Button btn_play;
	public static LyricView lyricView;
	public static SeekBar seekBar;
	public static TextView tv_startTextView, tv_totalView, title, singername;
	public static String songDir = "";
	public static String ringListenDir = "";
	/**
	 * Index into maps of the playing track; GetListendAddrThread compares against it to drop
	 * results for a track no longer selected.
	 */
	public static int cus_pos = 0;
	public static String strLrc = "";
	public static String singerName = "";
	public static ArrayList<Map<String, String>> maps;

	private ImageLoader mImageLoader;
	/**
	 * Image address loaded into MainActivity613's bottom image when that view exists.
	 */
	private String singerPicDir;

	// Downloads the lyric file to temp_lrc and starts lyric scrolling, or shows a placeholder on failure
	Runnable runnablegetDir = new Runnable() {
		@Override
		public void run() {

			try {
				File myRecording = new File(temp_lrc);
				// Deleting and recreating gives the download a fresh empty file instead of the
				// previous track's lyrics.
				if (myRecording.exists()) {
					myRecording.delete();
				}

				myRecording.createNewFile();
				isDownLrcSuccessed = ToolHelper.downloadToFile(strLrc, myRecording);
				if (!isDownLrcSuccessed) {
					isRun = false;

					// UI changes go through mHandler because this runnable runs on a worker
					// thread; the inner post queues the redraw after the placeholder text is set.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							lyricView.setDisplayText("暂无歌词");

							mHandler.post(mUpdateResults);
						}
					});

				} else {
					// On success, parsing and the scroll loop start from the handler's thread,
					// after the file has been written.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							SerchLrc();
						}
					});
				}

			} catch (Exception e) {
				// Any failure, such as the file not being creatable, stops the lyric loop and
				// shows the same placeholder as a failed download.
				isRun = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						lyricView.setDisplayText("暂无歌词");
						mHandler.post(mUpdateResults);
					}
				});
			}
		}
	};

	Handler listenHandler = new Handler();

	/**
	 * Plays songDir; track changes and the address lookup start it on a new thread, since
	 * playNet's prepare call blocks.
	 */
	Runnable playSongDir = new Runnable() {
		@Override
		public void run() {
			playNet(songDir);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.music_play);
		mgr = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
		mImageLoader = new ImageLoader(MusicPlayActivity.this);
		isRun = false;

		// A player left over from an earlier screen is stopped and released first, so only one
		// static player exists.
		if (MusicPlayActivity.mediaPlayer != null) {
			if (MusicPlayActivity.mediaPlayer.isPlaying())
				MusicPlayActivity.mediaPlayer.stop();
			MusicPlayActivity.mediaPlayer.release();
			MusicPlayActivity.mediaPlayer = null;
		}
		try {
			// The activity receives prepared, buffering and completion events; only onPrepared
			// acts, starting playback and sizing the seek bars.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}

		lyricView = (LyricView) findViewById(R.id.mylrc);
		tv_startTextView = (TextView) findViewById(R.id.start_time);
		tv_totalView = (TextView) findViewById(R.id.end_time);
		title = (TextView) findViewById(R.id.title);
		singername = (TextView) findViewById(R.id.singername);
		seekBar = (SeekBar) findViewById(R.id.seekbar_a);

		try {
			// If the extra is absent, maps becomes null and the track fields keep their earlier
			// static values; if the cast throws, maps keeps its previous value.
			maps = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("data");
			Log.e("1022", "MAPS=" + maps);

		} catch (Exception e) {
		}
		if (maps != null) {
			// The map at pos supplies every track field; a pos outside the list throws here.
			cus_pos = getIntent().getIntExtra("pos", 0);
			Log.e("1022", "cus_pos=" + cus_pos);
			Map<String, String> map = maps.get(cus_pos);
			songName = map.get("songName");
			singerName = map.get("singerName");
			songDir = map.get("songListenDir");
			ringListenDir = map.get("ringListenDir");
			musicId = map.get("musicId");
			singerPicDir = map.get("singerPicDir");
			crbtListenDir = map.get("crbtListenDir");
			Log.e("tag", "--->lrc = " + map.get("lrcDir"));
			strLrc = map.get("lrcDir");
			Log.e("tag", "--->strLrc = " + strLrc);
		}
		title.setText(songName);
		singername.setText(singerName);
		if (MainActivity613.bottom_play_song != null) {
			MainActivity613.bottom_play_song.setText(songName);
		}
		if (MainActivity613.bottom_play_singer != null) {
			MainActivity613.bottom_play_singer.setText(singerName);
		}
		if (MainActivity613.bottom_play_img != null) {
			mImageLoader.DisplayImage(singerPicDir, MainActivity613.bottom_play_img, false);
		}
		seekBar.setOnSeekBarChangeListener(this);

		// A missing or empty stream address is fetched by musicId; otherwise playNet runs on a new
		// thread, since its prepare call blocks.
		if (songDir == null || "".equals(songDir)) {
			getListenUrl();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.e("播放地址songDir=", "" + songDir);
					playNet(songDir);
				}
			}).start();

		}

		// As in onPre and onNext, a lyric address sets isRun and LyricView.blLrc so a successful
		// download starts the scroll loop; without one the view shows the placeholder and no loop runs.
		if (strLrc != null && !strLrc.equals("")) {
			isRun = true;
			LyricView.blLrc = true;
			new Thread(runnablegetDir).start();
		} else {
			isRun = false;
			lyricView.setDisplayText("暂无歌词");
			mHandler.post(mUpdateResults);
		}

		btn_play = (Button) findViewById(R.id.btn_play);
		// musicplay_zanting shows until onPrepared sets musicplay_bofang; the click handler then
		// toggles the drawable together with the player state.
		btn_play.setBackgroundResource(R.drawable.musicplay_zanting);
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						btn_play.setBackgroundResource(R.drawable.musicplay_zanting);
						mediaPlayer.pause();
					} else {
						btn_play.setBackgroundResource(R.drawable.musicplay_bofang);
						mediaPlayer.start();
						mHandler.removeCallbacks(updateThread);
						mHandler.post(updateThread);
					}
				}
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the request from musicId and the imsi value from BasicInfoInit, then starts a thread
	 * that asks DataService for the stream address of the current cus_pos.
	 */
	private void getListenUrl() {
		HashMap<String, String> basicInfo = BasicInfoInit.getCommonInfo(this);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("musicid", musicId);
		paramMap.put("imsi", basicInfo.get("imsi"));
		Log.e("歌曲id=", "" + musicId);
		new GetListendAddrThread(MusicPlayActivity.this, cus_pos, paramMap).start();

	}

	/**
	 * Its Handler is created along with the thread object, on the thread that constructs it, which
	 * is the main thread for every caller shown, so results are handled there rather than on this
	 * worker.
	 */
	class GetListendAddrThread extends Thread {
		private int index;
		private Context mContext;
		private DataService service;
		private HashMap<String, String> paramMap;

		public GetListendAddrThread(Context _mContext, int _index, HashMap<String, String> _paramMap) {
			this.mContext = _mContext;
			this.index = _index;
			this.paramMap = _paramMap;
			this.service = new DataService();
		}

		private Handler listenHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj must be a ResultObject whose data holds the address as text.
				ResultObject ro = (ResultObject) msg.obj;
				Logger.print("==", ro.data.toString());
				Logger.print("=获取在线试听地址613=", "==" + ro.result);

				// Ignore results for a track the user has already skipped away from
				if (index == cus_pos) {
					if (ro.result) {
						try {
							songDir = ro.data.toString();
						} catch (Exception e) {
						}

						// Only a non-empty address is played; a false result shows a message in
						// the lyric view and as a toast.
						if (songDir != null && !"".equals(songDir)) {
							new Thread(playSongDir).start();
						}

					} else {
						lyricView.setDisplayText("暂无试听地址");
						Toast.makeText(MusicPlayActivity.this, "暂无试听地址", Toast.LENGTH_SHORT).show();

					}
				}
			}
		};

		@Override
		public void run() {
			super.run();
			service.doGetListenAdd(mContext, listenHandler, -1, -1, paramMap);
		}
	}

	/**
	 * Gates the scroll loop and the drag-time lyric jump. onCreate, onPre and onNext set it when the
	 * track has a lyric address; lyric failures and previews clear it.
	 */
	private volatile boolean isRun = true;

	/**
	 * The scroll loop that SerchLrc started last; an older loop ends at its next check, so a track
	 * change never leaves two loops moving the lyrics.
	 */
	private volatile Thread lrcThread;

	/**
	 * Parses temp_lrc, sets the text size and a starting offset of 350, then starts the scroll
	 * loop on a new thread; the loop ends at once if isRun is false.
	 */
	public void SerchLrc() {
		LyricView.read(temp_lrc);
		lyricView.SetTextSize();
		lyricView.setOffsetY(350);
		lrcThread = new Thread(new runable());
		lrcThread.start();
	}

	Handler mHandler = new Handler();
	/**
	 * Runs on mHandler's thread to redraw the lyrics and refresh the title and singer texts here
	 * and in MainActivity613's bottom bar.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			lyricView.invalidate();
			title.setText(songName);
			singername.setText(singerName);
			if (MainActivity613.bottom_play_song != null) {
				MainActivity613.bottom_play_song.setText(songName);
			}
			if (MainActivity613.bottom_play_singer != null) {
				MainActivity613.bottom_play_singer.setText(singerName);
			}
			
		}
	};

	/**
	 * Static so setIndex can call it. reset returns the shared player to idle before the new
	 * source is set, and prepare blocks the calling thread; errors are only logged. Synchronized, so
	 * threads started by quick track changes load the shared player one at a time.
	 */
	private static synchronized void playNet(String videoUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
		} catch (Exception e) {
			Log.e("tag", "---1-----");
		}
	}

	// Scrolls the lyrics and syncs the seek bars with playback while isRun is set
	class runable implements Runnable {

		@Override
		public void run() {

			// Every 100 ms pass moves the lyric offset up by SpeedLrc, selects the line for the
			// current position, copies the position to both seek bars and posts a redraw. Any
			// exception, or a newer loop, ends this one.
			while (isRun && lrcThread == Thread.currentThread()) {
				try {
					Thread.sleep(100);
					// Checked again after the sleep because another thread may have cleared isRun
					// or started a newer loop meanwhile.
					if (isRun && mediaPlayer != null && lrcThread == Thread.currentThread()) {
						lyricView.setOffsetY(lyricView.getOffsetY() - lyricView.SpeedLrc());
						lyricView.SelectIndex(mediaPlayer.getCurrentPosition());
						seekBar.setProgress(mediaPlayer.getCurrentPosition());
						if (MainActivity613.bottom_play_seekbar != null) {
							MainActivity613.bottom_play_seekbar.setProgress(mediaPlayer.getCurrentPosition());
						}
						mHandler.post(mUpdateResults);
					}
				} catch (Exception e) {
					isRun = false;
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Seek bar maximums are set to the duration in milliseconds, so progress values equal
		// player positions.
		mp.start();
		if (maps != null) DownLoadActivity.addRecent(this, maps.get(cus_pos));
		btn_play.setBackgroundResource(R.drawable.musicplay_bofang);
		tv_totalView.setText(ToolHelper.getDuration(mp.getDuration()));
		seekBar.setMax(mp.getDuration());
		if (MainActivity613.bottom_play_seekbar != null) {
			MainActivity613.bottom_play_seekbar.setMax(mp.getDuration());
		}
		// The first update pass runs on a new thread; later passes are posted to mHandler every
		// 100 ms.
		new Thread(updateThread).start();
	}

	Runnable updateThread = new Runnable() {
		public void run() {
			// Rescheduling stops once the player is not playing, so pausing ends these updates;
			// resuming with the play button or onPrepared starts them again.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				if (MainActivity613.bottom_play_seekbar != null) {
					MainActivity613.bottom_play_seekbar.setProgress(mediaPlayer.getCurrentPosition());
				}
				mHandler.postDelayed(updateThread, 100);
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		tv_startTextView.setText(ToolHelper.getDuration(progress));
		seekBar.setProgress(progress);
		if (MainActivity613.bottom_play_seekbar != null) {
			MainActivity613.bottom_play_seekbar.setProgress(progress);
		}
		// Only user drags with isRun set move the text, to the line for the new position.
		if (fromUser && isRun) {
			lyricView
					.setOffsetY(220 - lyricView.SelectIndex(progress) * (lyricView.getSIZEWORD() + INTERVAL - 1));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The player seeks only when the drag ends, so dragging moves the time label and lyrics
		// without jumping the audio.
		mediaPlayer.seekTo(seekBar.getProgress());
		if (MainActivity613.bottom_play_seekbar != null) {
			MainActivity613.bottom_play_seekbar.setProgress(seekBar.getProgress());
		}
	}

	/**
	 * The static player is left as it is, so audio can continue after finish; the next onCreate
	 * releases it. The lyric scroll loop ends with the screen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refreshes the fields and plays the stored address on a new thread, with no lyric download
	 * and no address lookup when the entry lacks one.
	 */
	public static void setIndex(int index) {
		cus_pos = index;
		new Thread(new Runnable() {

			@Override
			public void run() {
				musicId = maps.get(cus_pos).get("musicId");
				crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
				songName = maps.get(cus_pos).get("songName");
				singerName = maps.get(cus_pos).get("singerName");
				ringListenDir = maps.get(cus_pos).get("ringListenDir");
				songDir = maps.get(cus_pos).get("songListenDir");
				strLrc = maps.get(cus_pos).get("lrcDir");
				playNet(maps.get(cus_pos).get("songListenDir"));
			}
		}).start();

	}

	public void onPre(View v) {

		Log.e("改变前cus_pos=", "" + cus_pos);
		// At the first entry only a toast is shown and nothing changes.
		if (cus_pos == 0) {
			Toast.makeText(this, "没有上一首", Toast.LENGTH_SHORT).show();
		} else {
			cus_pos--;
			Log.e("改变后cus_pos=", "" + cus_pos);
			musicId = maps.get(cus_pos).get("musicId");
			crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
			songName = maps.get(cus_pos).get("songName");
			singerName = maps.get(cus_pos).get("singerName");
			ringListenDir = maps.get(cus_pos).get("ringListenDir");
			songDir = maps.get(cus_pos).get("songListenDir");
			strLrc = maps.get(cus_pos).get("lrcDir");
			Log.e("songDir===", "" + songDir);

			// The player is reset before either path; a missing or empty address falls back to
			// getListenUrl, whose result is dropped if cus_pos changes first. As in onCreate,
			// playNet runs on a new thread, since its prepare call blocks.
			mediaPlayer.reset();
			if (songDir != null && !"".equals(songDir)) {
				new Thread(playSongDir).start();
			} else {
				getListenUrl();
			}
			// Same lyric handling as onCreate: isRun and LyricView.blLrc are set, so a successful
			// download starts the scroll loop.
			if (strLrc != null && !strLrc.equals("")) {
				isRun = true;
				LyricView.blLrc = true;
				new Thread(runnablegetDir).start();
			} else {
				isRun = false;
				LyricView.blLrc = false;
				lyricView.setDisplayText("暂无歌词");
				mHandler.post(mUpdateResults);
			}

		}
	}

	public void onNext(View v) {
		// At the last entry only a toast is shown; otherwise the steps match onPre going forward.
		if (cus_pos == maps.size() - 1) {
			Toast.makeText(this, "没有下一首", Toast.LENGTH_SHORT).show();
		} else {
			cus_pos++;
			musicId = maps.get(cus_pos).get("musicId");
			crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
			songName = maps.get(cus_pos).get("songName");
			singerName = maps.get(cus_pos).get("singerName");
			ringListenDir = maps.get(cus_pos).get("ringListenDir");
			songDir = maps.get(cus_pos).get("songListenDir");
			strLrc = maps.get(cus_pos).get("lrcDir");
			mediaPlayer.reset();
			if (songDir != null && !"".equals(songDir)) {
				new Thread(playSongDir).start();
			} else {
				getListenUrl();
			}

			if (strLrc != null && !strLrc.equals("")) {
				isRun = true;
				LyricView.blLrc = true;
				new Thread(runnablegetDir).start();
			} else {
				isRun = false;
				LyricView.blLrc = false;
				lyricView.setDisplayText("暂无歌词");
				mHandler.post(mUpdateResults);
			}
		}
	}

	/**
	 * Menu message codes become dialogs: 111 plays crbtListenDir or ringListenDir, 115 offers the
	 * two downloads, 113 opens SMS, and 114 shows a one-item dialog.
	 */
	Handler operateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				final String itemsRingtone[] = { "彩铃试听", "振铃试听", "彩铃赠送" };
				new AlertDialog.Builder(MusicPlayActivity.this).setTitle("铃声[" + songName + "]")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(itemsRingtone, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								switch (which) {
								case 0:
									new Thread(new Runnable() {

										@Override
										public void run() {
											// A preview stops the lyric loop and replaces the
											// current track in the shared player.
											isRun = false;
											playNet(crbtListenDir);
										}
									}).start();

									break;

								case 1:
									new Thread(new Runnable() {

										@Override
										public void run() {
											isRun = false;
											playNet(ringListenDir);
										}
									}).start();

									break;

								default:
									break;
								}
							}
						}).setNegativeButton("取消", null).create().show();
				break;

			case 115:
				final String itemsDownload[] = { "振铃下载", "全曲下载" };
				new AlertDialog.Builder(MusicPlayActivity.this).setTitle("【我的音乐 列表查询】")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(itemsDownload, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									final String itemsSongDl[] = { "在线振铃下载" };

									new AlertDialog.Builder(MusicPlayActivity.this).setTitle("振铃[" + songName + "]下载")
											.setIcon(android.R.drawable.ic_dialog_info)
											.setItems(itemsSongDl, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													switch (which) {
													case 0:
														// On a matching result code and a non-empty address
														// the download is queued through mHandler; any other
														// code shows the result message in a dialog.
														VibrateRingManagerInterface.queryVibrateRingDownloadUrl(
																MusicPlayActivity.this, musicId,
																new CMMusicCallback<OrderResult>() {
																	@Override
																	public void operationResult(
																			OrderResult downloadResult) {
																		if (downloadResult != null) {
																			String resCode = downloadResult
																					.getResCode();
																			if (resCode != null
																					&& resCode.equals("000000")) {
																				final String urs = downloadResult
																						.getDownUrl();
																				if (!urs.equals("")) {
																					mHandler.post(new Runnable() {

																						@Override
																						public void run() {
																							// The suffix keeps this file name apart from the
																							// full-song download, which is saved under the plain
																							// song name.
																							startDownload(urs,
																									songName + "(振铃)",
																									songName);
																						}
																					});
																				}
																			} else {
																				new AlertDialog.Builder(
																						MusicPlayActivity.this)
																						.setTitle("温馨提示")
																						.setMessage(
																								downloadResult
																										.getResMsg())
																						.setPositiveButton("确认", null)
																						.show();
																			}
																		}

																	}
																});

														break;

													default:
														break;
													}
												}
											}).setNegativeButton("取消", null).create().show();

									break;
								case 1:
									final String itemsRingDl[] = { "在线全曲下载" };

									new AlertDialog.Builder(MusicPlayActivity.this).setTitle("全曲[" + songName + "]下载")
											.setIcon(android.R.drawable.ic_dialog_info)
											.setItems(itemsRingDl, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													switch (which) {
													case 0:
														// Same flow as the vibrate-ring download, with the
														// file named after the song only.
														FullSongManagerInterface.getFullSongDownloadUrl(
																MusicPlayActivity.this, musicId,
																new CMMusicCallback<OrderResult>() {

																	@Override
																	public void operationResult(
																			OrderResult downloadResult) {
																		if (downloadResult != null) {
																			String resCode = downloadResult
																					.getResCode();
																			if (resCode != null
																					&& resCode.equals("000000")) {
																				final String urs = downloadResult
																						.getDownUrl();
																				if (!urs.equals("")) {
																					mHandler.post(new Runnable() {

																						@Override
																						public void run() {
																							startDownload(urs, songName,
																									songName);
																						}
																					});

																				}
																			} else {
																				new AlertDialog.Builder(
																						MusicPlayActivity.this)
																						.setTitle("温馨提示")
																						.setMessage(
																								downloadResult
																										.getResMsg())
																						.setPositiveButton("确认", null)
																						.show();
																			}
																		}
																	}

																});
														break;
													default:
														break;
													}
												}
											}).setNegativeButton("取消", null).create().show();
									break;

								default:
									break;
								}
							}
						}).setNegativeButton("取消", null).create().show();
				break;

			case 113:

				// The recipient is left empty, so only the message body is filled in.
				Uri uri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
				sendIntent.putExtra("sms_body", "彩铃(" + songName + "),快去听听哦");
				startActivity(sendIntent);

				break;
			case 114:
				final String itemsListene[] = { "在线订购" };
				new AlertDialog.Builder(MusicPlayActivity.this).setTitle("订购彩铃[" + songName + "]")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(itemsListene, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setNegativeButton("取消", null).create().show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void startDownload(String url, String name, String descri) {
		Uri uri = Uri.parse(url);
		// The directory is created if needed before the request is enqueued to save name + ".mp3"
		// there with a running notification.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

		DownloadManager.Request dwreq = new DownloadManager.Request(uri);
		dwreq.setTitle(name + ".mp3");
		dwreq.setDescription("路径:/sdcard/Download/" + name + ".mp3");

		dwreq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp3");
		dwreq.setShowRunningNotification(true);
		mgr.enqueue(dwreq);
	}

	@Override
	public void openOptionsMenu() {

		super.openOptionsMenu();
	}

	/**
	 * Opens the menu built in onCreateOptionsMenu.
	 */
	public void onRingtone(View v) {
		openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 2, 1, "下载歌曲").setIcon(R.drawable.tab_1_normal);
		menu.add(0, 5, 4, "短信分享").setIcon(R.drawable.ic_share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids map to operateHandler codes: 2 to 115, 3 to 111, 4 to 114, 5 to 113. The menu built
		// above adds only 2 and 5.
		switch (item.getItemId()) {
		case 2:
			operateHandler.sendEmptyMessage(115);
			break;
		case 3:
			operateHandler.sendEmptyMessage(111);
			break;
		case 4:
			operateHandler.sendEmptyMessage(114);
			break;
		case 5:
			operateHandler.sendEmptyMessage(113);
			break;
		default:
			break;
		}
		return true;
	}

	public void onBack(View v) {
		finish();
	}
}
