/*
 * Plays a streamed track in an activity, scrolling its lyrics and seek bar during playback, and
 * offers menu actions that play ring previews, share by SMS, or request download URLs and queue
 * downloads. onCreate picks the track from intent extras and runs playNet on a worker thread. If a
 * lyric URL exists, runnablegetDir downloads the lyric file, and SerchLrc then starts the runable
 * loop that moves the lyric view and seek bar every 100 ms. The boolean isRun is shared by these
 * threads: clearing it ends the lyric loop, and onPre/onNext set it again before fetching the next
 * track's lyrics. Menu selections reach operateHandler as message codes, whose dialogs call
 * playNet, the music SDK interfaces or startDownload.
 */
package com.calnevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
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
import com.calnevio.bean.MusicBean;
import com.calnevio.tool.ToolHelper;
import com.calnevio.view.LyricView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered as listener on its own MediaPlayer and SeekBar in onCreate, so playback and drag
 * events arrive at the methods below.
 */
public class MusicPlayActivity_1 extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Added to getSIZEWORD() minus one to give the height of one lyric line when onProgressChanged
	 * repositions the lyrics.
	 */
	private int INTERVAL = 35;// 歌词每行的间隔

	private volatile MediaPlayer mediaPlayer;

	private SeekBar seekBar;

	private TextView tv_totalView;

	private TextView tv_startTextView;

	private TextView title;

	private TextView singername;

	private ProgressDialog pd;

	private Button btn_play;

	/**
	 * Playlist from the "data" extra, one map per track keyed by names such as songName,
	 * songListenDir and lrcDir. When null, only the single MusicBean plays and onNext refuses to
	 * advance.
	 */
	private List<Map<String, String>> maps;

	private DownloadManager mgr = null;

	private String musicId = "";// 音乐id

	private String crbtListenDir = "";// 彩铃试听地址

	private String songName = "";// 音乐名

	private String songDir = "";// 歌曲播放路径

	private String ringListenDir = "";

	private String strLrc = "";// 歌词地址

	/**
	 * Index into maps; onPre and onNext keep it within 0 to maps.size() - 1.
	 */
	private int cus_pos = 0;// 播放下标

	private String singerName = "";// 歌手名

	private MusicBean musicBean;

	/**
	 * 歌词相关
	 */
	private LyricView lyricView;

	/**
	 * Every track writes its lyrics to this one fixed path, so each new download replaces the
	 * previous file.
	 */
	private static final String temp_lrc = Environment
			.getExternalStorageDirectory().getPath() + "/temp.lrc";// 歌词存放地址

	/**
	 * Downloads the lyric text at strLrc into temp_lrc on a worker thread. The file is deleted and
	 * recreated first so lyrics from an earlier track never remain. Success hands control to
	 * SerchLrc through mHandler. Failure or any exception clears isRun so no scroll loop runs, and
	 * a fixed message is shown in the lyric view instead.
	 */
	Runnable runnablegetDir = new Runnable() {
		public void run() {
			try {
				File file = new File(temp_lrc);
				if (file.exists())
					file.delete();
				file.createNewFile();
				isDownLrcSuccessed = ToolHelper.downloadToFile(strLrc, file);

				if (isDownLrcSuccessed) {
					mHandler.post(new Runnable() {
						public void run() {
							SerchLrc();
						}
					});
				} else {
					isRun = false;
					mHandler.post(new Runnable() {
						public void run() {
							lyricView.setDisplayText("\u951f\u65a4\u62f7\u951f\u776b\u9769\u62f7\u951f?");
							mHandler.post(mUpdateResults);
						}
					});
				}

			} catch (Exception e) {
				isRun = false;
				mHandler.post(new Runnable() {
					public void run() {
						lyricView.setDisplayText("\u951f\u65a4\u62f7\u951f\u776b\u9769\u62f7\u951f?");
						mHandler.post(mUpdateResults);
					}
				});
			}
		}
	};

	private boolean isDownLrcSuccessed = false;

	/**
	 * Loop condition for runable; cleared on exit, missing lyrics, failed download or ring
	 * preview, and set again when onPre/onNext load new lyrics.
	 */
	private volatile boolean isRun = true;

	/**
	 * The scroll loop that SerchLrc started last; an older loop ends at its next check, so a track
	 * change never leaves two loops moving the lyrics.
	 */
	private volatile Thread lrcThread;

	/**
	 * Must run only after temp_lrc is fully written, which is why runnablegetDir calls it only
	 * when the download returns true. LyricView.read is static, so the parsed lyrics are held at
	 * class level. The first line is placed at offset 350 before the scroll loop starts.
	 */
	public void SerchLrc() {

		LyricView.read(temp_lrc);
		lyricView.SetTextSize();
		lyricView.setOffsetY(350);
		lrcThread = new Thread(new runable());
		lrcThread.start();

	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity; everything
	 * posted through it runs there.
	 */
	Handler mHandler = new Handler();
	/**
	 * Posted after each lyric step and after a lyric failure; it also shows the songName and
	 * singerName that onPre/onNext changed on a worker thread.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			lyricView.invalidate();
			title.setText(songName);
			singername.setText(singerName);
		}
	};

	/**
	 * Every 100 ms while isRun holds, moves the lyric offset up by SpeedLrc, selects the line for
	 * the current position in milliseconds, syncs the seek bar and posts a redraw. It rechecks
	 * isRun and mediaPlayer after sleeping because onBack, onKeyDown or onDestroy can release and
	 * null the player during the sleep. An interrupt, a player released meanwhile, or a newer loop
	 * ends this one.
	 */
	class runable implements Runnable {
		public void run() {
			while (isRun && lrcThread == Thread.currentThread()) {
				try {
					Thread.sleep(100);
					if (isRun && mediaPlayer != null && lrcThread == Thread.currentThread()) {
						lyricView
								.setOffsetY(lyricView.getOffsetY()
										- lyricView
												.SpeedLrc());
						lyricView.SelectIndex(mediaPlayer.getCurrentPosition());
						seekBar.setProgress(mediaPlayer.getCurrentPosition());
						mHandler.post(mUpdateResults);
					}
				} catch (Exception e) {
					isRun = false;
					e.printStackTrace();
				}
			}
		}
	}

	// 跟新seekbar的线程
	Runnable updateThread = new Runnable() {
		// The first run happens on the thread started in onPrepared. It then re-posts itself every
		// 100 ms through mHandler until playback stops or the player is nulled. Pausing ends the
		// chain; resuming with the play button or a new onPrepared starts it again.
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				// 通过循环一直更新进度条
				mHandler.postDelayed(updateThread, 100);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.music_play);
		mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE); // 初始化下载控制器

		// Listeners are set before any source is loaded, so onPrepared fires for every URL that
		// playNet later prepares.
		try {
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
		btn_play = (Button) findViewById(R.id.btn_play);

		// Two intent shapes are accepted: a "data" list of maps with a "pos" index, or a
		// "musiclist" of MusicBean with "musicindex". The catch swallows a missing or mismatched
		// extra. Because maps is assigned first, a "data" list still works when "musiclist" is
		// absent and the lookup throws.
		try {
			maps = (List<Map<String, String>>) getIntent().getSerializableExtra(
					"data");
			int position = getIntent().getIntExtra("musicindex", 0);
			ArrayList<MusicBean> musicBeanList = (ArrayList<MusicBean>) getIntent()
					.getSerializableExtra("musiclist");
			musicBean = musicBeanList.get(position);
		} catch (Exception e) {
		}
		// The map playlist wins when both are present. With neither, every string stays empty and
		// playNet receives "".
		if (maps != null) {
			cus_pos = getIntent().getIntExtra("pos", 0);

			Map<String, String> map = maps.get(cus_pos);
			songName = map.get("songName");
			singerName = map.get("singerName");
			songDir = map.get("songListenDir");// 歌曲播放地址
			ringListenDir = map.get("ringListenDir");
			musicId = map.get("musicId");
			crbtListenDir = map.get("crbtListenDir");
			Log.e("tag", "--->lrc = " + map.get("lrcDir"));
			strLrc = map.get("lrcDir");
			Log.e("tag", "--->strLrc = " + strLrc);
		} else if (musicBean != null) {
			songName = musicBean.getMusicName();
			singerName = musicBean.getSingerName();
			songDir = musicBean.getSongListenUrl();
			ringListenDir = musicBean.getRingListenUrl();
			musicId = musicBean.getMusicId();
			strLrc = musicBean.getLrcUrl();
			Log.e("tag", "--->strLrc = " + strLrc);
		}

		title.setText(songName);
		singername.setText(singerName);
		// 给SeekBar设置事件监听
		seekBar.setOnSeekBarChangeListener(this);

		// prepare() blocks until the stream is ready, so it runs off the UI thread. The progress
		// dialog shown at the end of onCreate stays up until onPrepared or a failed playNet
		// dismisses it.
		new Thread(new Runnable() {
			public void run() {
				playNet(songDir);
			}
		}).start();

		// A null or empty lyric URL skips the download, and no scroll loop ever starts.
		if (strLrc != null && !strLrc.equals("")) {
			new Thread(runnablegetDir).start();
		} else {
			isRun = false;
			lyricView.setDisplayText("\u951f\u65a4\u62f7\u951f\u776b\u9769\u62f7\u951f?");
			mHandler.post(mUpdateResults);
		}

		btn_play.setBackgroundResource(R.drawable.musicplay_zanting);
		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between pause and start on the shared player and swaps the button
				// drawable to match.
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

		pd = new ProgressDialog(this);
		pd.show();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Resets the shared player before loading the URL, so calling it during playback switches
	 * tracks; onPrepared then starts playback. On any exception the progress dialog is closed and
	 * a toast says the track cannot be played.
	 */
	private void playNet(String videoUrl)// 播放网络音乐
	{
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();
			
			mediaPlayer.setLooping(false);

		} catch (Exception e) {
			Log.e("tag", "---1-----");
			mHandler.post(new Runnable() {
				public void run() {
					pd.dismiss();
					if (!isFinishing())
						Toast.makeText(MusicPlayActivity_1.this, "暂无试听地址", Toast.LENGTH_SHORT).show();
				}
			});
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
		mp.start();

		pd.dismiss();
		pd.cancel();
		btn_play.setBackgroundResource(R.drawable.musicplay_bofang);
		// 设置播放总时长
		tv_totalView.setText(ToolHelper.getDuration(mp.getDuration()));
		// 设置滑动条的最大值
		seekBar.setMax(mp.getDuration());
		new Thread(updateThread).start();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		tv_startTextView.setText(ToolHelper.getDuration(progress));
		seekBar.setProgress(progress);
		// 假如是用户主动拖动滚动条则更新歌词
		if (fromUser && isRun) {
			lyricView.setOffsetY(220
					- lyricView.SelectIndex(progress)
					* (lyricView.getSIZEWORD() + INTERVAL - 1));

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The player seeks only when the drag ends; intermediate positions move the labels and
		// lyrics but not the audio.
		mediaPlayer.seekTo(seekBar.getProgress());
	}

	@Override
	protected void onDestroy() {
		// Clearing isRun lets the lyric loop exit at its next check. Nulling the player after
		// release makes the loop and updateThread see null rather than a released player. A
		// progress dialog still showing is closed with the screen.
		isRun = false;
		pd.dismiss();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the player and finishes at once; the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isRun = false;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Steps one track back through maps, and at index 0 only shows a toast. The switch runs on a
	 * worker thread because playNet blocks. It reloads every per-track field, plays the new
	 * songListenDir, then restarts lyric loading or shows the no-lyrics text. LyricView.blLrc is
	 * static, so it flags lyric state for the whole class.
	 */
	public void onPre(View v) {
		if (cus_pos == 0) {
			Toast.makeText(this, "\u6ca1\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u4e00\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
		} else {
			// cus_pos is changed on the UI thread before the worker reads it.
			cus_pos = cus_pos - 1;// 减一首
			pd.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 切换数据源
					musicId = maps.get(cus_pos).get("musicId");
					crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
					songName = maps.get(cus_pos).get("songName");
					singerName = maps.get(cus_pos).get("singerName");
					ringListenDir = maps.get(cus_pos).get("ringListenDir");
					songDir = maps.get(cus_pos).get("songListenDir");
					strLrc = maps.get(cus_pos).get("lrcDir");
					playNet(maps.get(cus_pos).get("songListenDir"));
					if (strLrc != null && !strLrc.equals("")) {
						isRun = true;
						LyricView.blLrc = true;
						new Thread(runnablegetDir).start();
					} else {
						isRun = false;
						LyricView.blLrc = false;
						lyricView.setDisplayText("\u951f\u65a4\u62f7\u951f\u776b\u9769\u62f7\u951f?");
						mHandler.post(mUpdateResults);
					}

				}
			}).start();
		}
	}

	/**
	 * Forward counterpart of onPre; at the last entry, or with no list, it only shows the toast.
	 */
	public void onNext(View v) {
		// 没有播放列表时也视为已到最后一首
		if (maps == null || cus_pos == maps.size() - 1) {
			Toast.makeText(this, "\u6ca1\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u4e00\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
		} else {
			cus_pos = cus_pos + 1;// 加一首
			pd.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 切换数据源

					musicId = maps.get(cus_pos).get("musicId");
					crbtListenDir = maps.get(cus_pos).get("crbtListenDir");
					songName = maps.get(cus_pos).get("songName");
					singerName = maps.get(cus_pos).get("singerName");
					ringListenDir = maps.get(cus_pos).get("ringListenDir");
					songDir = maps.get(cus_pos).get("songListenDir");
					strLrc = maps.get(cus_pos).get("lrcDir");
					playNet(maps.get(cus_pos).get("songListenDir"));
					if (strLrc != null && !strLrc.equals("")) {
						isRun = true;
						LyricView.blLrc = true;
						new Thread(runnablegetDir).start();
					} else {
						isRun = false;
						LyricView.blLrc = false;
						lyricView.setDisplayText("\u951f\u65a4\u62f7\u951f\u776b\u9769\u62f7\u951f?");
						mHandler.post(mUpdateResults);
					}

				}
			}).start();
		}
	}

	/**
	 * Same cleanup as the back key, triggered by a view click.
	 */
	public void onBack(View v) {
		isRun = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		finish();
	}

	/**
	 * Handles the codes sent by onOptionsItemSelected. Each dialog reads the current songName,
	 * musicId and preview URLs, so it reflects whichever track onPre/onNext loaded last.
	 */
	Handler operateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 113:

				// Opens the SMS composer with no recipient, and a body that includes songName and
				// crbtListenDir.
				Uri uri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
				mIntent.putExtra(
						"sms_body",
						"\u951f\u65a4\u62f7\u951f\u65a4\u62f7("
								+ songName
								+ "),"
								+ "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5740:"
								+ crbtListenDir + ",\u951f\u65a4\u62f7\u53bb\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u54e6\u951f\u65a4\u62f7");
				MusicPlayActivity_1.this.startActivity(mIntent);

				break;

			case 114:

				// Single-item dialog; its item click does nothing, and only the negative button
				// dismisses it.
				String[] item = new String[] { "\u951f\u65a4\u62f7\u951f\u7aed\u8bb9\u62f7\u951f\u65a4\u62f7" };

				new AlertDialog.Builder(MusicPlayActivity_1.this)
						.setTitle("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7[" + songName + "]")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(item, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setNegativeButton("\u53d6\u951f\u65a4\u62f7", null).create().show();

				break;

			case 115:

				// Item 0 asks VibrateRingManagerInterface for a ring download URL and item 1 asks
				// FullSongManagerInterface for a full-song URL. Each request is keyed by musicId
				// and follows a one-item confirmation dialog.
				String[] items = new String[] { "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", "\u5168\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" };

				new AlertDialog.Builder(MusicPlayActivity_1.this)
						.setTitle("\u951f\u65a4\u62f7\u951f\u63ed\u7889\u62f7\u951f\u65a4\u62f7\u951f\u8857\u2605\u62f7\u951f\u53eb\u618b\u62f7\u69ad?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
								{

									String[] item = new String[] { "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" };

									new AlertDialog.Builder(
											MusicPlayActivity_1.this)
											.setTitle("\u951f\u65a4\u62f7\u951f\u65a4\u62f7[" + songName + "]\u951f\u65a4\u62f7\u951f\u65a4\u62f7")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setItems(
													item,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															switch (which) {
															case 0:
																VibrateRingManagerInterface
																		.queryVibrateRingDownloadUrl(
																				MusicPlayActivity_1.this,
																				musicId,
																				new CMMusicCallback<OrderResult>() {
																					@Override
																					public void operationResult(
																							final OrderResult downloadResult) {

																						// A null result is ignored. The code treats result
																						// code "000000" as success and then also requires a
																						// non-empty URL before posting startDownload to
																						// mHandler. Any other code shows the message from
																						// getResMsg in an alert.
																						if (downloadResult != null) {
																							String resCode = downloadResult
																									.getResCode();
																							// 表示获取彩铃下载地址成功
																							if (resCode != null
																									&& resCode
																											.equals("000000")) {
																								final String urs = downloadResult
																										.getDownUrl();
																								if (!urs.equals(""))
																									mHandler.post(new Runnable() {

																										@Override
																										public void run() {
																											// A suffix is appended to the ring file name, so it
																											// saves under a different name than a full-song
																											// download of the same track.
																											startDownload(
																													urs,
																													songName
																															+ "(\u951f\u65a4\u62f7\u951f\u65a4\u62f7)",
																													songName);
																										}
																									});
																							} else {
																								new AlertDialog.Builder(
																										MusicPlayActivity_1.this)
																										.setTitle(
																												"\u951f\u65a4\u62f7\u99a8\u951f\u65a4\u62f7\u793a")
																										.setMessage(
																												downloadResult
																														.getResMsg())
																										.setPositiveButton(
																												"\u786e\u951f\u65a4\u62f7",
																												null)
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
													})
											.setNegativeButton("\u53d6\u951f\u65a4\u62f7", null)
											.create().show();

								}
									break;

								case 1:
								{
									String[] item = new String[] { "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5168\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" };

									new AlertDialog.Builder(
											MusicPlayActivity_1.this)
											.setTitle("\u5168\u951f\u65a4\u62f7[" + songName + "]\u951f\u65a4\u62f7\u951f\u65a4\u62f7")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setItems(
													item,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															switch (which) {
															case 0:
																FullSongManagerInterface
																		.getFullSongDownloadUrl(
																				MusicPlayActivity_1.this,
																				musicId,
																				new CMMusicCallback<OrderResult>() {
																					@Override
																					public void operationResult(
																							final OrderResult downloadResult) {

																						// Same handling as the ring branch, except the file
																						// is named by songName alone.
																						if (downloadResult != null) {
																							String resCode = downloadResult
																									.getResCode();
																							// 表示获取全曲下载地址成功
																							if (resCode != null
																									&& resCode
																											.equals("000000")) {

																								final String urs = downloadResult
																										.getDownUrl();
																								if (!urs.equals(""))
																									mHandler.post(new Runnable() {

																										@Override
																										public void run() {
																											startDownload(
																													urs,
																													songName,
																													songName);
																										}
																									});
																							} else {
																								new AlertDialog.Builder(
																										MusicPlayActivity_1.this)
																										.setTitle(
																												"\u951f\u65a4\u62f7\u99a8\u951f\u65a4\u62f7\u793a")
																										.setMessage(
																												downloadResult
																														.getResMsg())
																										.setPositiveButton(
																												"\u786e\u951f\u65a4\u62f7",
																												null)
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
													})
											.setNegativeButton("\u53d6\u951f\u65a4\u62f7", null)
											.create().show();
								}
									break;
								default:
									break;
								}

							}
						}).setNegativeButton("\u53d6\u951f\u65a4\u62f7", null).create().show();

				break;

			case 111:

				// Items 0 and 1 stop the lyric loop and reload the player with crbtListenDir or
				// ringListenDir. They run on a worker thread since playNet blocks. Item 2 falls
				// through to default and does nothing.
				String[] items_tone = new String[] {
						"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
						"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
						"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" };

				new AlertDialog.Builder(MusicPlayActivity_1.this)
						.setTitle("\u951f\u65a4\u62f7\u951f\u65a4\u62f7[" + songName + "]")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(items_tone,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
										{
											pd.show();
											new Thread(new Runnable() {

												@Override
												public void run() {

													isRun = false;
													playNet(crbtListenDir);
												}
											}).start();
										}
											break;
										case 1:
										{
											pd.show();
											new Thread(new Runnable() {

												@Override
												public void run() {

													isRun = false;
													playNet(ringListenDir);
												}
											}).start();
										}
											break;
										case 2:

										default:
											break;
										}

									}
								}).setNegativeButton("\u53d6\u951f\u65a4\u62f7", null).create().show();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Queues a system download of url into the public Downloads directory, creating that directory
	 * first. The name becomes both the notification title and the file name with ".mp3" appended,
	 * so a full song "X" saves as Download/X.mp3.
	 */
	public void startDownload(String url, String name, String descri) {
		Uri uri = Uri.parse(url);
		Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.mkdirs();
		DownloadManager.Request dwreq = new DownloadManager.Request(uri);
		// 设置通知标题
		dwreq.setTitle(name + ".mp3");
		// 设置通知简介
		dwreq.setDescription("\u8def\u951f\u65a4\u62f7:/sdcard/Download/" + name + ".mp3");
		// 存放地址
		dwreq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				name + ".mp3");

		// 在通知栏显示
		dwreq.setShowRunningNotification(true);
		// enqueue returns at once; DownloadManager performs the transfer in the background and
		// shows progress in the notification bar.
		mgr.enqueue(dwreq);
	}

	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	public void onRingtone(View v) {
		// Opens the menu built in onCreateOptionsMenu, so this view handler leads to the same
		// actions as the menu key.
		openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 5 are the values onOptionsItemSelected turns into handler codes 115 and
		// 113.
		menu.add(0, 2, 1, "\u951f\u65a4\u62f7\u951f\u622a\u9769\u62f7\u951f\u65a4\u62f7").setIcon(R.drawable.tab_1_normal);
		menu.add(0, 5, 4, "\u951f\u65a4\u62f7\u951f\u811a\u51e4\u62f7\u951f\u65a4\u62f7").setIcon(R.drawable.ic_share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Maps menu ids to operateHandler codes: 2 to 115 for downloads, 3 to 111 for previews, 4
		// to 114, and 5 to 113 for sharing. Returning true marks every selection as consumed.
		int id = item.getItemId();
		switch (id) {
		case 2:
			operateHandler.sendEmptyMessage(115);
			break;
		case 3:
			operateHandler.sendEmptyMessage(111);
			break;
		case 5:
			operateHandler.sendEmptyMessage(113);
			break;
		case 4:
			operateHandler.sendEmptyMessage(114);
			break;
		default:
			break;
		}
		return true;
	}

}
