package com.android.upay.log;

import android.content.Context;
import android.util.Log;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash capture: an uncaught exception is written, with the device's details, as one JSON log file
 * in the app's "upaylog" folder (LogUpLoad sends them at the next start), then handed on to the
 * handler that was there before.
 */
public class LogCollection implements Thread.UncaughtExceptionHandler {

	public static final String LOG_DIR = "upaylog";
	private static LogCollection instance;
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	private LogCollection() {
	}

	public static synchronized LogCollection getInstance() {
		if (instance == null) {
			instance = new LogCollection();
		}
		return instance;
	}

	/** Catches the crashes from now on, for this context's application (the handler is set once). */
	public synchronized void init(Context context) {
		if (this.context == null) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			File dir = new File(context.getFilesDir(), LOG_DIR);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log"));
			try {
				out.write(UPayGameChannelHelper.getDevciesInfors(context, "crash", trace.toString()).toString()
						.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("UPay", "crash log not written", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
