package com.android.upay.downLoad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.android.upay.listener.CusLoadListener;
import com.android.upay.util.CusRes;
import com.android.upay.util.UPayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads the game's new APK (the version check's update), offers it to the installer and tells
 * the listener how it went.
 */
public class LoadTools {

	public static final String APK_NAME = "update.apk";
	private static LoadTools instance;
	private Activity activity;
	private CusLoadListener listener;

	private LoadTools(Activity activity) {
		this.activity = activity;
	}

	public static synchronized LoadTools getInstance(Activity activity) {
		if (instance == null) {
			instance = new LoadTools(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public void setDownLoadListener(CusLoadListener listener) {
		this.listener = listener;
	}

	/** Downloads url in the background; showProgress shows a progress dialog meanwhile. */
	public void LoadApk(boolean showProgress, final String url) {
		final ProgressDialog dialog = showProgress ? ProgressDialog.show(activity, null,
				CusRes.getInstance(activity).getResString("upay_sdk_updating")) : null;
		final CusLoadListener loadListener = listener;
		new Thread() {
			@Override
			public void run() {
				final File apk = download(url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (apk == null) {
							loadListener.loadFail();
							return;
						}
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(install);
						loadListener.loadSuccess();
					}
				});
			}
		}.start();
	}

	/** The downloaded file, or null when the download failed. */
	private File download(String url) {
		try {
			HttpResponse response = UPayUtils.getNewHttpClient(activity).execute(new HttpGet(url.trim()));
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			File apk = new File(activity.getExternalFilesDir(null), APK_NAME);
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(apk);
			try {
				out.write(UPayUtils.getBytes(in));
			} finally {
				out.close();
			}
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
