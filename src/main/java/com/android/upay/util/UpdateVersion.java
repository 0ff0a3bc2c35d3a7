/*
 * Checks at startup whether the host app must or may be updated, and reports the result through
 * InitCallback. The constructor starts a background thread that sends the app's ids and version to
 * the init service. On a good reply it stores the data and hands the parsed object to updateInfor
 * on the UI thread. updateInfor keeps the update type in a shared field and shows an optional or
 * forced dialog. loadApk then reads that field to either open the URL in a browser or download
 * through LoadTools, and chooses between onInitSuccess and onInitFailed.
 */
package com.android.upay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.upay.downLoad.LoadTools;
import com.android.upay.listener.CusLoadListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.net.ConnectionNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersion {
	private AlertDialog alertdialog;
	/**
	 * Localized button labels, loaded in the constructor and used by both dialogs.
	 */
	private String cancel, update;
	/**
	 * Written from the server reply in updateInfor and read later by loadApk and its download
	 * callbacks. It stays "0" until a reply arrives.
	 */
	private String updateType = "0";
	/**
	 * Update types: 0 means no update, 1 and 2 download through LoadTools, and 1_1 and 2_1 open
	 * the URL in a browser. 1 and 1_1 are offered as optional, 2 and 2_1 as forced.
	 */
	public final String UPDATETYPE_0 = "0";
	public final String UPDATETYPE_1 = "1";
	public final String UPDATETYPE_11 = "1_1";
	public final String UPDATETYPE_2 = "2";
	public final String UPDATETYPE_21 = "2_1";
	public Activity activity;
	public InitCallback init;

	public UpdateVersion(final Activity activity, final InitCallback init) {
		this.activity = activity;
		this.init = init;
		// Without both an activity and a callback, nothing is fetched and no callback ever fires.
		if (this.activity != null && this.init != null) {
			// 更新版本
			String version = CusRes.getIns().getResString(
					"upay_sdk_txt_version");
			cancel = CusRes.getIns().getResString("upay_sdk_txt_cancel");
			update = CusRes.getIns().getResString("uq_txt_update");
			// The request runs on a background thread, and each of its outcomes is posted back
			// through activity.runOnUiThread.
			new InintAppInfor(activity, version).start();
		}
	}

	public void showAlertDialog(final String url) {
		String msgTitle = CusRes.getInstance(activity).getResString(
				"uq_txt_title_option_update");
		alertdialog = new AlertDialog.Builder(activity)
				.setTitle(msgTitle)
				.setPositiveButton(update,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								loadApk(url);
							}
						})
				.setNegativeButton(cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Declining the optional update lets initialization
										// proceed as success.
										init.onInitSuccess();
									}
								});
							}
						}).create();
		// The dialog is not cancelable, so the user must pick one of its buttons.
		alertdialog.setCancelable(false);
		alertdialog.show();
	}

	public void showUpdateDialog(final String updateUrl) {
		String msgTitle = CusRes.getInstance(activity).getResString(
				"uq_txt_title_force_update");
		// The forced dialog has only the update button and cannot be cancelled, so the user cannot
		// continue without choosing it.
		alertdialog = new AlertDialog.Builder(activity)
				.setTitle(msgTitle)
				.setPositiveButton(update,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								loadApk(updateUrl);
							}
						}).create();
		alertdialog.setCancelable(false);
		alertdialog.show();
	}

	public void loadApk(final String url) {
		if (activity != null) {
			// Browser variants open the URL and report at once, without waiting: 1_1 reports
			// success and 2_1 reports failure.
			if (updateType.equalsIgnoreCase(UPDATETYPE_11)) {
				LoadAPKbyWeb(url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						init.onInitSuccess();
					}
				});
			} else if (updateType.equalsIgnoreCase(UPDATETYPE_21)) {
				LoadAPKbyWeb(url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						init.onInitFailed();
					}
				});
			} else {
				// For other types the apk is fetched through LoadTools. With a type containing
				// "2", a failed download reports failure and a finished one reports failure 500 ms
				// later via myHander. Other types report success either way.
				LoadTools.getInstance(activity).setDownLoadListener(
						new CusLoadListener() {

							@Override
							public void loadFail() {
								if (updateType.contains(UPDATETYPE_2)) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											init.onInitFailed();
										}
									});
								} else {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											init.onInitSuccess();
										}
									});
								}
							}

							@Override
							public void loadSuccess() {
								if (updateType.contains(UPDATETYPE_2)) {
									myHander.sendEmptyMessageDelayed(1, 500);
								} else {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											init.onInitSuccess();
										}
									});
								}
							}

						});
				LoadTools.getInstance(activity).LoadApk(false, url);
			}
		}
	}

	public void LoadAPKbyWeb(String url) {
		// A null or empty url opens nothing, though loadApk still fires its callback.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url.trim()));
			activity.startActivity(intent);
		}
	}

	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds UpdateVersion, and that thread must have one. Any message it receives ends in
	 * onInitFailed on the UI thread.
	 */
	Handler myHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					init.onInitFailed();
				}
			});

		}
	};

	// 取消弹框
	public void cancelDialog() {
		// Nulling the field makes repeat calls do nothing.
		if (alertdialog != null) {
			alertdialog.dismiss();
			alertdialog = null;
		}
	}

	public void updateInfor(final JSONObject updateInfor) {
		// A missing data object means there is nothing to offer, so initialization proceeds as
		// success.
		if (updateInfor == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					init.onInitSuccess();
				}
			});
		} else {
			JSONObject versionControl = updateInfor
					.optJSONObject(Constants.HTTP_VERSIONUPDATE);
			if (versionControl == null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						init.onInitSuccess();
					}
				});
			} else {
				// optString yields an empty string for a missing field. An empty or unrecognized
				// type falls to the last branch and reports success.
				updateType = versionControl.optString(Constants.HTTP_UPDATETYPE);
				String updateUrl = versionControl.optString(Constants.HTTP_UPDATEURL);
				if (TextUtils.equals(updateType, UPDATETYPE_0)) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							init.onInitSuccess();
						}
					});
				} else if (TextUtils.equals(updateType, UPDATETYPE_1)
						|| TextUtils.equals(updateType, UPDATETYPE_11)) {
					showAlertDialog(updateUrl);
				} else if (TextUtils.equals(updateType, UPDATETYPE_2)
						|| TextUtils.equals(updateType, UPDATETYPE_21)) {
					showUpdateDialog(updateUrl);
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							init.onInitSuccess();
						}
					});
				}
			}
		}
	}

	class InintAppInfor extends Thread {

		Context context = null;
		String version = "";

		public InintAppInfor(Context context, String version) {
			this.context = context;
			this.version = version;
		}

		@Override
		public void run() {
			
			// getAppInfor's array supplies the channel, app and cp ids at indexes 0, 1 and 2. They
			// are sent with the version and the platform type "and".
			String[] appInfors = UQUtils.getAppInfor(context);
			HashMap<String, String> paramers = new HashMap<String, String>();
			paramers.put(Constants.HTTP_VERSION, version);
			paramers.put("channelId", appInfors[0]);
			paramers.put("appId", appInfors[1]);
			paramers.put("cpId", appInfors[2]);
			paramers.put("type", "and");
			JSONObject resultJson = ConnectionNet.connectService(Constants.URL_INIT_APP_INFOR,
					paramers, context);
			
			if (resultJson == null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						init.onInitSuccess();
					}
				});
			} else {
				int code = resultJson.optInt(Constants.STATUSCODE);
				String infor = resultJson.optString(Constants.STATURSINFOR);
				// Two levels must report 200: the outer status code, and the respCode inside the
				// JSON string carried in the info field. A null reply, any other code or a parse
				// failure proceeds as success without an update check.
				if (code == 200) {
					try {
						final JSONObject temp = new JSONObject(infor);

						if (temp.optInt(Constants.HTTP_RESPCODE) == 200) {
							String data = temp.optString(Constants.HTTP_DATA);
							// The raw data string is stored under "appInfor" through
							// UQUtils.setInfor before its parsed object drives the update check.
							UQUtils.setInfor(new String[] { "appInfor" }, 
									new String[] { data }, context);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// updateInfor is run on the UI thread because it may build and
									// show a dialog.
									updateInfor(temp
											.optJSONObject(Constants.HTTP_DATA));
								}
							});
						} else {
							UQUtils.reportLog("初始化参数失败: " + infor, context);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									init.onInitSuccess();
								}
							});
						}
					} catch (final JSONException e) {
						e.printStackTrace();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								init.onInitSuccess();
							}
						});
					}
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							init.onInitSuccess();
						}
					});
				}
			}
		}
	}

}
