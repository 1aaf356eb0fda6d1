/*
 * Settings screen. Each onResume starts a thread that fetches the user's membership data, stores
 * the level, then posts back to the main thread to label and disable the membership row. Row
 * clicks open the monthly package screen, open DownLoadActivity with type "0" or "2", offer
 * membership signup while the level is "0", run an update check whose reply arrives at
 * updateHandler, show the about text, or clear the image cache. The level is kept in a static
 * field, so it is shared by every instance of this screen.
 */
package com.calnevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.UserInfo;
import com.calnevio.bean.ResultObject;
import com.calnevio.fragment.DataService;
import com.calnevio.imgload.ImageLoader;

public class SettingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_kLayout;
	private TextView rl_kLayout_text;
	/**
	 * Created on the main thread, so the runnables posted from the user-info thread and the
	 * delayed cache-clear runnable run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Starts at "0", which the rl_k click treats as non-member. Being static, a level set by one
	 * fetch stays for later instances until a new fetch replaces it.
	 */
	private static String currentLevel = "0";
	private UserInfo infos = null;
	private String uIDString = "";
	private TextView month_pay;
	private TextView bendigequ;
	private TextView zuijinbofang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settting);
		// Registers this screen with the MyApp instance, whose exit() is what onExit calls.
		MyApp.getInstance().addActivity(this);
		rl_kLayout = (RelativeLayout) findViewById(R.id.rl_k);
		rl_kLayout_text = (TextView) findViewById(R.id.persion_ni);
		month_pay = (TextView) findViewById(R.id.month_pay);
		RelativeLayout rl_month_pay = (RelativeLayout) findViewById(R.id.rl_month_pay);
		RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		RelativeLayout rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		bendigequ = (TextView) findViewById(R.id.bendigequ);
		RelativeLayout rl_bendigequ = (RelativeLayout) findViewById(R.id.rl_bendigequ);
		zuijinbofang = (TextView) findViewById(R.id.zuijinbofang);
		RelativeLayout rl_zuijinbofang = (RelativeLayout) findViewById(R.id.rl_zuijinbofang);
		rl_bendigequ.setOnClickListener(this);
		rl_zuijinbofang.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_kLayout.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_month_pay.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Started on every resume, so coming back from signup or another screen reads the
		// membership level again.
		new Thread(getUserInfo).start();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_month_pay:
			Intent intent = new Intent(SettingActivity.this,
					Activity_WholeMonth.class);
			startActivity(intent);
			break;
		case R.id.rl_k:
			// Only level "0" opens the signup dialog; at any other level the click does nothing,
			// and getUserInfo has also disabled the row.
			if (currentLevel.equals("0")) {
				String[] items = { "短信开通", "在线开通" };
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("咪咕特会开通")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The index of the picked item is not passed on, so both choices
								// make the same openMember call.
								UserManagerInterface
										.openMember(
												SettingActivity.this,
												new CMMusicCallback<OrderResult>() {
													@Override
													public void operationResult(
															OrderResult result) {
														// Any non-null result is reported as success; none
														// of its fields are checked.
														if (result != null) {
															new AlertDialog.Builder(
																	SettingActivity.this)
																	.setTitle(
																			"恭喜你,开通特级会员成功")
																	.setPositiveButton(
																			"确认",
																			null)
																	.show();
														}
													}
												});
							}
						}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
			break;
		case R.id.rl_bendigequ:
			Intent intent1 = new Intent(SettingActivity.this,
					DownLoadActivity.class);
			// The "type" extra tells DownLoadActivity which list to show: "0" here, "2" for the
			// rl_zuijinbofang row.
			intent1.putExtra("type", "0");
			startActivity(intent1);
			break;
		case R.id.rl_zuijinbofang:
			Intent intent2 = new Intent(SettingActivity.this,
					DownLoadActivity.class);
			intent2.putExtra("type", "2");
			startActivity(intent2);

			break;
		case R.id.rl_update:
			// The server's answer comes back to updateHandler on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					new DataService().doCheckApkUpdate(SettingActivity.this, updateHandler, -1, -1);
				}
			}).start();
			break;
		case R.id.rl_about:
			showTipDlg("关于软件", getResources().getString(R.string.about));
			break;
		case R.id.rl_clear:
			// Declared final so the delayed runnable can close the same dialog 5000 ms later.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setTitle("温馨提示");
			pd.setMessage("清除中,请稍候...");
			pd.show();
			// The image cache folder is emptied at once; completion is reported after 5000 ms.
			new ImageLoader(this).clearCache();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SettingActivity.this, "清理完成",
							Toast.LENGTH_SHORT).show();
					pd.dismiss();
					pd.cancel();
				}
			}, 5000);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the main thread because getUserInfo is a blocking call. A null response or null
	 * user info only logs, leaving currentLevel as it was.
	 */
	Runnable getUserInfo = new Runnable() {
		@Override
		public void run() {
			GetUserInfoRsp userinfo = UserManagerInterface
					.getUserInfo(SettingActivity.this);
			if (userinfo != null) {
				Log.e("tag", "---->" + userinfo.toString());
				infos = userinfo.getUserInfo();
				if (infos != null) {
					currentLevel = infos.getMemLevel();
					uIDString = infos.getUid();
					// The view updates are posted to mHandler because views may only be changed on
					// the main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Levels "1", "2" and "3" get their own labels. Any other value except
							// "0" disables the row but leaves its text unchanged.
							if (!currentLevel.equals("0")) {
								rl_kLayout.setEnabled(false);
								rl_kLayout.setClickable(false);
								if (currentLevel.equals("1")) {
									rl_kLayout_text.setText("普通会员");
								} else if (currentLevel.equals("2")) {
									rl_kLayout_text.setText("高级会员");
								} else if (currentLevel.equals("3")) {
									rl_kLayout_text.setText("特级会员");
								}
							}
						}
					});

				} else {
					Log.e("tag", "-->infos == null");
				}
			} else {
				Log.e("tag", "-->userinfo == null");
			}
		}
	};

	/**
	 * Says whether the server's latest versionCode is newer than this app's own, or shows the
	 * failure text when the check failed.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a ResultObject. When result is false, tip stays as the string form
			// of data. When it is true, data must be a fastjson JSONObject. Example: server
			// versionCode 12 against installed 11 gives the new-version text plus versionName,
			// while 11 against 11 gives the up-to-date text. Any exception inside the try, such as
			// a failed cast, gives the check-failed text.
			ResultObject ro = (ResultObject) msg.obj;
			String tip = String.valueOf(ro.data);
			if (ro.result) {
				try {
					JSONObject json = (JSONObject) ro.data;
					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					tip = json.getIntValue("versionCode") > versionCode ? "发现新版本"
							+ json.getString("versionName") : "版本已更新到最新";
				} catch (Exception e) {
					tip = "检查更新失败";
				}
			}
			new AlertDialog.Builder(SettingActivity.this).setTitle("温馨提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(tip).setPositiveButton("确定", null)
					.create().show();
		}
	};

	/**
	 * Shows a message dialog whose only button just closes it.
	 */
	private void showTipDlg(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		finish();
	}

	/**
	 * Asks for a phone number in a text field. Confirm passes the entered text, which may be
	 * empty, to callback when callback is not null; cancel calls nothing.
	 */
	void showParameterDialog(String title, final ParameterCallback callback) {
		final EditText edt = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(edt)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("请输入查询手机号:")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String parameter = edt.getText().toString();
								if (callback != null) {
									callback.callback(parameter);
								}
							}
						}).show();
	}

	/**
	 * Receives the text entered in showParameterDialog.
	 */
	interface ParameterCallback {
		void callback(String parameter);
	}

	public void onExit(View v) {
		// setCancelable(false) means the back key cannot close this dialog. The button labelled
		// cancel only closes it; the one labelled confirm calls MyApp's exit().
		new AlertDialog.Builder(this).setCancelable(false).setTitle("确定要退出吗?")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("取消", null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApp.getInstance().exit();
					}
				}).show();
	}
}
