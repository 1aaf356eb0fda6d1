/*
 * Lists the user's tone box and lets each tone be set as default or deleted. runnable calls
 * queryToneBox on a worker thread and posts every view change through mHandler. Depending on the
 * response it shows the service message, starts an SMS login, shows a no-tones or failure text, or
 * fills mListInfos for the adapter; a successful login reruns it. A row click opens a dialog whose
 * choices run an OperateThread, which also reports back through mHandler and closes pd.
 */
package com.calnevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的铃声
 */
@SuppressLint("HandlerLeak")
public class MySongActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ProgressBar pb;

	private TextView tv_result;

	private SimpleAdapter adapter;

	/**
	 * Rows shared with the adapter; each holds toneid, toneprice, toneinfo, singername,
	 * tonelistenaddress and tonename, though only the two names are shown.
	 */
	private List<Map<String, String>> mListInfos;

	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myring);

		pb = (ProgressBar) findViewById(R.id.pb);
		tv_result = (TextView) findViewById(R.id.tv_result);
		mListView = (ListView) findViewById(R.id.mlist);
		mListInfos = new ArrayList<Map<String, String>>();
		// The adapter keeps a reference to mListInfos, so later changes to that same list appear
		// after notifyDataSetChanged.
		adapter = new SimpleAdapter(this, mListInfos, R.layout.music_item,
				new String[] { "tonename", "singername" }, new int[] {
						R.id.music_name, R.id.singer_name });

		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		pd = new ProgressDialog(this);
		pd.setMessage("提交中,请稍候...");
		pd.setCancelable(false);

		// queryToneBox returns its response directly, so it runs on a worker thread; view changes
		// come back through mHandler.
		new Thread(runnable).start();

	}

	private Handler mHandler = new Handler();
	/**
	 * Started on a fresh thread from onCreate and again after each successful login, so one body
	 * serves both the first load and the retry.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Emptied first so a rerun after login does not add the same tones twice.
			mListInfos.clear();
			CrbtListRsp clr = UserManagerInterface.queryToneBox(MySongActivity.this);
			Log.e("tag", "----2---");

			if (clr != null) {

				Log.e("tag", "dkkd====" + clr.toString());
				Log.e("tag", "----3---");

				// For this code the response message itself is shown in place of the list.
				if (clr.getResCode().equals("301001")) {
					final String res = clr.getResMsg();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Log.e("tag", "----4---");
							pb.setVisibility(View.GONE);
							tv_result.setText(res);

						}
					});
				} else if (clr.getResCode().equals("999011")) { // 未登陆

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							UserManagerInterface.smsAuthLogin(
									MySongActivity.this,
									new CMMusicCallback<Result>() {

										@Override
										public void operationResult(Result result) {

											// A non-null result reruns the whole query on a new
											// thread; a null one stops the spinner and shows the
											// not-logged-in text.
											if (result != null) { // 已成功登陆

												new Thread(runnable).start();

											} else { // 取消登陆

												pb.setVisibility(View.GONE);
												tv_result.setText("用户暂未登陆");

											}
											Log.e("tag", "ret is " + result);
										}
									});
						}
					});

				} else {

					List<ToneInfo> toneInfos = clr.getToneInfos();

					// A null list and an empty list end the same way, with the no-tones text.
					if (toneInfos == null) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								pb.setVisibility(View.GONE);
								tv_result.setText("用户无铃声");
							}
						});

					} else {

						int len = toneInfos.size();

						if (len != 0) {

							for (int i = 0; i < len; i++) {

								ToneInfo toneInfo = toneInfos.get(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("toneid", toneInfo.getToneID());
								map.put("toneprice", toneInfo.getPrice());
								map.put("toneinfo", toneInfo.getInfo());
								map.put("singername", toneInfo.getSingerName());
								map.put("tonelistenaddress",
										toneInfo.getTonePreListenAddress());
								map.put("tonename", toneInfo.getToneName());
								mListInfos.add(map);
							}

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									pb.setVisibility(View.GONE);
									tv_result.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();

								}
							});

						} else {// 暂无数据

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									pb.setVisibility(View.GONE);
									tv_result.setText("用户无铃声");

								}
							});

						}
					}

				}

			} else {

				// A null response hides the list, shows the failure text and asks whether to log
				// in.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						pb.setVisibility(View.GONE);
						tv_result.setVisibility(View.VISIBLE);
						tv_result.setText("获取失败,未登陆");
						mListView.setVisibility(View.GONE);
						// The dialog cannot be dismissed by back or outside taps; the null
						// negative listener just closes it.
						new AlertDialog.Builder(MySongActivity.this)
								.setTitle("是否登陆?")
								.setNegativeButton("取消", null)
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// 登陆
												UserManagerInterface
														.smsAuthLogin(
																MySongActivity.this,
																new CMMusicCallback<Result>() {

																	@Override
																	public void operationResult(
																			Result result) {
																		// Only a non-null login result toasts and reruns the
																		// query; a null one does nothing further.
																		if (result != null) {
																			Toast.makeText(
																					MySongActivity.this,
																					"登陆成功",
																					Toast.LENGTH_SHORT)
																					.show();
																			new Thread(
																					runnable)
																					.start();
																		}
																	}
																});
											}
										}).create().show();
					}
				});

			}
		}
	};

	/**
	 * This list has no header or footer, so the clicked position indexes mListInfos directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The title shows the clicked row's tonename; position is final so both button listeners
		// can read the same row's toneid.
		new AlertDialog.Builder(this)
				.setTitle(
						"铃声[" + mListInfos.get(position).get("tonename") + "]")
				.setPositiveButton("设置默认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// pd is shown before the thread starts and is cancelled by
								// whichever result runnable OperateThread posts.
								pd.show();
								new OperateThread(0, mListInfos.get(position).get(
										"toneid")).start();
							}
						})
				.setNeutralButton("删除铃声",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pd.show();
								new OperateThread(1, mListInfos.get(position).get(
										"toneid")).start();
							}
						}).setNegativeButton("取消", null).create().show();
	}

	public void onBack(View v) {
		finish();
	}

	// 0 -> 设置默认炫铃, 1 -> 删除铃声
	private class OperateThread extends Thread {

		private int action;
		private String id;

		public OperateThread(int action, String id) {
			this.action = action;
			this.id = id;
		}

		public void run() {

			// Any action other than 0 or 1 skips the call entirely and only reaches super.run().
			if (action == 0 || action == 1) {
				// op labels both outcome dialogs, e.g. action 1 gives the delete text followed by
				// the success or failure suffix.
				final String op = action == 0 ? "设置默认铃声" : "删除铃声";
				Result result = action == 0 ? UserManagerInterface.setDefaultTone(MySongActivity.this, id)
						: UserManagerInterface.deleteTone(MySongActivity.this, id);
				// Success requires a non-null result whose code is 000000; a null result or any
				// other code takes the failure branch.
				if (result != null && "000000".equals(result.getResCode())) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							pd.cancel();
							if (action == 1) { // 从列表中移除已删除的铃声
								// Walks backward so removing index k shifts only rows already
								// checked; e.g. size 3 with a match at 1 checks 2, removes 1, then
								// checks 0.
								for (int k = mListInfos.size() - 1; k >= 0; k--) {
									if (id.equals(mListInfos.get(k).get("toneid"))) mListInfos.remove(k);
								}
								adapter.notifyDataSetChanged();
							}
							new AlertDialog.Builder(MySongActivity.this)
									.setTitle("温馨提示").setMessage(op + "成功")
									.setCancelable(false)
									.setPositiveButton("确认", null).show();
						}
					});

				} else {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							pd.cancel();
							new AlertDialog.Builder(MySongActivity.this)
									.setTitle("温馨提示").setMessage(op + "失败")
									.setCancelable(false)
									.setPositiveButton("确认", null).show();
						}
					});

				}
				Log.e("tag", "-->" + result);
			}

			// OperateThread is built without a Runnable target, so Thread.run() here does nothing.
			super.run();
		}
	}
}
