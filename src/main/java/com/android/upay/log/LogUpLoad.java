package com.android.upay.log;

import android.app.Activity;

import com.android.upay.util.UPayUtils;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends the crash logs that LogCollection kept to the log server, and deletes them once it took them. */
public class LogUpLoad {

	private static LogUpLoad instance;
	private Activity activity;

	private LogUpLoad(Activity activity) {
		this.activity = activity;
	}

	public static synchronized LogUpLoad getInstance(Activity activity) {
		if (instance == null) {
			instance = new LogUpLoad(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/** In the background: all kept logs in one upload. */
	public void upLoad() {
		new Thread() {
			@Override
			public void run() {
				File[] files = new File(activity.getFilesDir(), LogCollection.LOG_DIR).listFiles();
				if (files == null || files.length == 0) {
					return;
				}
				JSONArray logs = new JSONArray();
				for (File file : files) {
					try {
						logs.put(new JSONObject(UPayUtils.convertStreamToString(new FileInputStream(file))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (UPayGameChannelHelper.doUpLoad(activity, logs.toString())) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		}.start();
	}
}
