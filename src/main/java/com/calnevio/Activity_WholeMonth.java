/*
 * Shows the songs of one monthly package passed in through the intent, and lets the user subscribe
 * to the package, cancel it, or download a song. When the screen is created, a background thread
 * reads the package price and asks whether the user is already subscribed. That answer is stored
 * in subscribed and decides the button images. Tapping a song stores its id in musicid and starts
 * downloadSong on a new thread. downloadSong fills songName and singerName, then asks for a
 * download URL through either the monthly path or the per-song path. A returned URL goes to
 * startDownload, which queues the file with the system DownloadManager.
 */
package com.calnevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.calnevio.bean.MusicBean;
import com.calnevio.bean.WholeMonthBean;
import com.calnevio.imgload.PayMonthBean;
import com.calnevio.imgload.WholeMonthAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class Activity_WholeMonth extends Activity implements View.OnClickListener {
	/**
	 * System download service, fetched in onCreate; startDownload queues every file through it.
	 */
	private DownloadManager mgr = null;
	private static final String TAG = "WholeMonthActivity";
	private TextView title;
	private Button wholemonthactivity_dinggou;
	private WholeMonthBean bean;
	private ArrayList<PayMonthBean> arrayList = new ArrayList<PayMonthBean>();
	private PayMonthBean paymonthBean;
	private List<Map<String, String>> maps;
	private ArrayList<MusicBean> musicBeanList;
	private ImageView huiyuandinggou_btn;
	/**
	 * Written by the list tap just before the worker thread starts; downloadSong and getDownLoad
	 * read it from that thread.
	 */
	private String musicid = "";
	private String songName = "";
	/**
	 * If the song info lookup in downloadSong returns null, the file name is built from these
	 * starting values.
	 */
	private String singerName = " ";
	private ListView wholemonthactivity_gequliebiao;
	private Boolean subscribed = false;
	/**
	 * Stays empty until the policy query succeeds; it is passed unchanged to cancelCPMonth.
	 */
	private String price = "";
	private ImageView huiyuandinggoubk;
	private TextView huiyuanquanyi;

	/**
	 * Set from the package's month id; stays empty when no bean arrives, and the policy,
	 * subscription, open, cancel and monthly download calls then all get the empty id.
	 */
	String serviceId = "";
	String codeRate = "0";
	/**
	 * Passed as given to openCPMonth when subscribing.
	 */
	String definedseq = "9999";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wholemonth2);
		mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		huiyuandinggoubk = (ImageView) findViewById(R.id.huiyuandinggoubk);
		huiyuanquanyi = (TextView) findViewById(R.id.huiyuanquanyi);// 业务信息
		title = (TextView) findViewById(R.id.title);// 包月名称
		huiyuandinggou_btn = (ImageView) findViewById(R.id.huiyuandinggou_btn);
		wholemonthactivity_gequliebiao = (ListView) findViewById(R.id.wholemonthactivity_gequliebiao);
		huiyuandinggou_btn.setOnClickListener(this);
		maps = new ArrayList<Map<String, String>>();
		Intent intent = getIntent();
		if (intent != null) {
			// getSerializableExtra gives null when the extra is absent, so the list is then left
			// empty.
			bean = (WholeMonthBean) getIntent().getSerializableExtra("wholemonthbean");
			if(bean!=null){
				huiyuanquanyi.setText(bean.getDescription());
				title.setText(bean.getMonthName());
				serviceId = bean.getMonthId();
				musicBeanList = bean.getBeanList();
				// Copies name, singer and id of each song into the adapter's list in the same
				// order, which the tap handler relies on.
				for (int i = 0; i < musicBeanList.size(); i++) {
					PayMonthBean paymonthBean = new PayMonthBean();
					paymonthBean.setMusicname(musicBeanList.get(i).getMusicName());
					paymonthBean.setSingername(musicBeanList.get(i).getSingerName());
					paymonthBean.setMusicid(musicBeanList.get(i).getMusicId());
					arrayList.add(paymonthBean);
				}
			}
		}
		WholeMonthAdapter adapter = new WholeMonthAdapter(Activity_WholeMonth.this, arrayList);
		wholemonthactivity_gequliebiao.setAdapter(adapter);
		// The policy and subscription queries return their results directly, so they run here
		// rather than on the UI thread.
		new Thread() {
			@Override
			public void run() {
				String policyXML = CPManagerInterface.queryCPMonthPolicy(Activity_WholeMonth.this, serviceId);
				Log.e("1209queryCPMonthPolicy====", policyXML);
				// Takes the six characters after the first "<resCode>": for
				// "<resCode>000000</resCode>", start lands on the first 0 and substring gives
				// "000000". If the tag is absent, indexOf gives -1, so characters 8 to 13 of the
				// reply are compared instead.
				int start = policyXML.indexOf("<resCode>");
				start += "<resCode>".length();
				if (policyXML.substring(start, start + 6).equals("000000")) {
					// Cuts out the bizInfoMon block, then the text between the salePrice tags
					// inside it; for "<salePrice>600</salePrice>" price becomes "600".
					start = policyXML.indexOf("<bizInfoMon>") + "<bizInfoMon>".length();
					int end = policyXML.indexOf("</bizInfoMon");
					String bizInfoMon = policyXML.substring(start, end);
					start = bizInfoMon.indexOf("<salePrice>") + "<salePrice>".length();
					end = bizInfoMon.indexOf("</salePrice>");
					price = bizInfoMon.substring(start, end);
				}
				// Runs after the price parse on the same thread; its result code alone decides
				// subscribed and the images.
				QueryResult cpMonth = CPManagerInterface.queryCPMonth(Activity_WholeMonth.this, serviceId);
				// subscribed mirrors the subscription query: true sends song taps to the monthly
				// download path in downloadSong, false to the per-song path. UI changes are posted
				// with runOnUiThread because this runs on a background thread.
				if (cpMonth.getResCode().equals("000000")) {
					subscribed = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("cpMonth===", "\u5e94\u8be5\u662f\ufffd??\u8ba2\u663e\u793a\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd??");
							huiyuandinggou_btn.setImageResource(R.drawable.bt_monthlypay_unpay);
							huiyuandinggoubk.setImageResource(R.drawable.picture_monthlyunpay);
						}
					});
				} else {
					subscribed = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("cpMonth===", "应该是订购包月显示：");
							huiyuandinggou_btn.setImageResource(R.drawable.bt_monthlypay_pay);
							huiyuandinggoubk.setImageResource(R.drawable.picture_monthlypay);
						}
					});
				}

			}
		}.start();
		// Each tap starts a fresh thread with the shared runnable; a later tap overwrites musicid
		// for any thread that has not yet read it.
		wholemonthactivity_gequliebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes musicBeanList directly, which holds only because the adapter's list
				// was built from it in the same order.
				musicid = musicBeanList.get(position).getMusicId();
				Log.e("1023====musicid = ", musicid);
				new Thread(runnable).start();
			}
		});
	}
	
	public void onSearch(View v) {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	public void onBack(View v) {
		this.finish();
	}

	// 用户开月按钮, 注销会员按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huiyuandinggou_btn:
			// Drawables loaded from the same resource share one ConstantState, so this comparison
			// tells which image the button shows and therefore whether to subscribe or cancel. If
			// the image matches neither, only the final log runs.
			if (huiyuandinggou_btn.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.bt_monthlypay_pay).getConstantState()) {

				// Stays disabled until the callback answers, and both result branches enable it
				// again, so one order is in flight at a time.
				v.setEnabled(false);
				Toast.makeText(this, "正在处理", Toast.LENGTH_SHORT).show();
				Log.e("PRICE = ", price);
				Log.e("serviceId = ", serviceId);
				// The callback updates the views directly. Success here is resultCode 1, while the
				// cancel and download callbacks test the string resCode "000000".
				CPManagerInterface.openCPMonth(Activity_WholeMonth.this, serviceId, definedseq, new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult orderResult) {
						Log.e("订购按钮22===", orderResult.toString());
						int resultCode = orderResult.getResultCode();
						if (resultCode == 1) {
							Toast.makeText(Activity_WholeMonth.this, "包月订购成功", Toast.LENGTH_LONG).show();
							huiyuandinggou_btn.setImageResource(R.drawable.bt_monthlypay_unpay);
							huiyuandinggoubk.setImageResource(R.drawable.picture_monthlyunpay);
							v.setEnabled(true);
							subscribed = true;
						} else {
							Toast.makeText(Activity_WholeMonth.this, "失败信息：" + orderResult.getResMsg(), Toast.LENGTH_SHORT).show();
							huiyuandinggou_btn.setImageResource(R.drawable.bt_monthlypay_pay);
							huiyuandinggoubk.setImageResource(R.drawable.picture_monthlypay);
							v.setEnabled(true);
							subscribed = false;
						}

					}
				});

			} else if (huiyuandinggou_btn.getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.bt_monthlypay_unpay).getConstantState()) {
				Toast.makeText(Activity_WholeMonth.this, "正在处理", Toast.LENGTH_SHORT).show();
				// 注销会员（退订）
				v.setEnabled(false);
				// Catches only exceptions thrown while starting the cancel request, not ones
				// raised later inside the callback.
				try {
					CPManagerInterface.cancelCPMonth(Activity_WholeMonth.this, serviceId, price,
							new CMMusicCallback<OrderResult>() {
								@Override
								public void operationResult(OrderResult result) {
									Log.e("1209\ufffd?\u8ba2result=", result.toString());
									if (result.getResCode().equals("000000")) {
										Toast.makeText(Activity_WholeMonth.this, "包月退订成功", Toast.LENGTH_LONG).show();
										huiyuandinggou_btn.setImageResource(R.drawable.bt_monthlypay_pay);
										huiyuandinggoubk.setImageResource(R.drawable.picture_monthlypay);
										subscribed = false;
										v.setEnabled(true);
									} else {
										Toast.makeText(Activity_WholeMonth.this, "包月退订失败", Toast.LENGTH_LONG).show();
										huiyuandinggou_btn.setImageResource(R.drawable.bt_monthlypay_unpay);
										huiyuandinggoubk.setImageResource(R.drawable.picture_monthlyunpay);
										subscribed = true;
										v.setEnabled(true);
									}

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("订购失败", e.getMessage());
				}

			}
			Log.e("订购按钮", "执行完毕");
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every song tap; each tap runs it on its own new thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			downloadSong();
		}
	};

	/**
	 * Runs on a worker thread. It fetches the song and singer names first, so the file name is
	 * known, then checks the SDK set-up. After that it chooses the monthly or per-song download by
	 * subscribed.
	 */
	public void downloadSong() {

		MusicInfoResult result = MusicQueryInterface.getMusicInfoByMusicId(this, musicid);
		if (result != null) {
			songName = result.getMusicInfo().getSongName();
			singerName = result.getMusicInfo().getSingerName();
			Log.e("1209===", "result" + result);
		}
		// A result of "0" counts as a passed check; any other value logs it and calls initCmmEnv
		// before the download request.
		String init = InitCmmInterface.initCheck(this);
		if (init.equals("0")) {
			Log.e("Activity_WhoMonth", "初始化检测结果成功：");
		} else {
			Log.e("Activity_WhoMonth", "初始化检测结果失败：" + init);
			InitCmmInterface.initCmmEnv(this);
		}

		if (subscribed) {
			getDownLoad();
		} else {
			// Per-song path, used when the subscription query or the last order left subscribed
			// false.
			FullSongManagerInterface.getFullSongDownloadUrl(this, musicid, new CMMusicCallback<OrderResult>() {
				@Override
				public void operationResult(OrderResult orderResult) {
					if (orderResult != null) {
						String resCode = orderResult.getResCode();
						Log.e("22=====", "orderResult=" + orderResult.toString());
						if (resCode != null && resCode.equals("000000")) {
							final String urs = orderResult.getDownUrl();
							// An empty URL with a success code ends here with no message to the
							// user.
							if (!urs.equals("")) {
								// The toast is posted to the UI thread while this thread goes on
								// to queue the download.
								new Thread() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(Activity_WholeMonth.this, "正在下载，请稍后..", Toast.LENGTH_LONG)
														.show();
											}
										});
										// Saved as "singer-song.mp3" in the public Downloads folder.
										startDownload(urs, singerName + "-" + songName, songName);
									}
								}.start();
							}
						} else {

							try {
								// The callback may arrive on a thread without a Looper; prepare
								// lets Toast work there. loop() blocks this thread until quitLater
								// ends it, once the toast has shown. If the thread already has a
								// Looper, prepare throws and the catch shows the toast directly.
								Looper.prepare();
								Toast.makeText(Activity_WholeMonth.this, "执行失败:" + orderResult.getResMsg(), Toast.LENGTH_LONG)
										.show();
								quitLater();
								Looper.loop();
								Log.e("====", "按次下载失败");
							} catch (Exception e) {
								Toast.makeText(Activity_WholeMonth.this, "执行失败:" + orderResult.getResMsg(), Toast.LENGTH_LONG)
										.show();
							}

						}

					} else {
						// No result object at all: the same Looper handling shows a generic
						// failure toast.
						try {
							Looper.prepare();
							Toast.makeText(Activity_WholeMonth.this, "执行失败：", Toast.LENGTH_LONG).show();
							quitLater();
							Looper.loop();
						} catch (Exception e) {
						}
					}

				}
			});
		}

	}

	/**
	 * Monthly path: asks for the song's URL under the package's serviceId at code rate "0", then
	 * handles the reply the same way as the per-song path.
	 */
	private void getDownLoad() {
		String codeRate = "0";
		CPManagerInterface.queryCPFullSongDownloadUrl(Activity_WholeMonth.this, serviceId, musicid, codeRate,
				new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult orderResult) {

						if (orderResult != null) {
							Log.e("121411====", orderResult.toString() + "==");
							String resCode = orderResult.getResCode();
							if (resCode != null && resCode.equals("000000")) {

								final String urs = orderResult.getDownUrl();
								if (!urs.equals("")) {
									new Thread() {
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(Activity_WholeMonth.this, "正在下载，请稍后..", Toast.LENGTH_LONG)
															.show();
												}
											});
											startDownload(urs, singerName + "-" + songName, songName);
										}
									}.start();
								}
							} else {
								try {
									// Looper handling as in downloadSong so the dialog can be shown
									// from the callback thread; closing the dialog ends the loop.
									Looper.prepare();
									new AlertDialog.Builder(Activity_WholeMonth.this).setTitle("温馨提示")
											.setMessage(orderResult.getResMsg()).setPositiveButton("确认", null).show()
											.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
													// Dismissing the dialog ends this thread's loop, so
													// the callback thread returns after the user closes
													// it.
													Looper.myLooper().quit();
												}
											});
									Log.e("======", "此歌暂时无法下载");
									Looper.loop();
								} catch (Exception e) {
								}

							}

						} else {
							// A null result gets the toast-and-quit pattern from downloadSong.
							Looper.prepare();
							Toast.makeText(Activity_WholeMonth.this, "执行失败", Toast.LENGTH_LONG).show();
							quitLater();
							Looper.loop();
						}

					}
				});

	}

	/**
	 * Ends the Looper that a callback thread prepared for its toast, once the toast has shown, so
	 * the thread does not wait in Looper.loop() for ever.
	 */
	private void quitLater() {
		// Must be called after Looper.prepare and before Looper.loop. The no-argument Handler
		// binds to this thread's Looper, so the quit runs on that loop 4000 ms after it starts.
		final Looper looper = Looper.myLooper();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				looper.quit();
			}
		}, 4000);
	}

	public void startDownload(String urs, String name, String descri) {

		Log.e("====", "\u8fdb\u5165\u5230\u4e0b\u8f7d\u65b9\ufffd?" + urs);
		Uri uri = Uri.parse(urs);
		// Creates the public Downloads folder if needed, because setDestinationInExternalPublicDir
		// below needs it to exist as a directory.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		DownloadManager.Request dwreq = new DownloadManager.Request(uri);
		// Title and file name share one form; singer "A" and song "B" give "A-B.mp3".
		dwreq.setTitle(name + ".mp3");
		dwreq.setDescription("路径:/sdcard/Download/" + name + ".mp3");
		dwreq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp3");
		dwreq.setShowRunningNotification(true);
		// The system service does the download in its own process; the id returned by enqueue is
		// not kept.
		mgr.enqueue(dwreq);
	}
}
