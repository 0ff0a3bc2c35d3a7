/*
 * Prints tagged log lines to standard output when GS.isLog is set. It can also append them to
 * dated text files: outLogToFile finds the Log folder through FileHelper, prunes old day folders,
 * then appends one timestamped line inside today's folder.
 */
package com.android.gs.utils;

import android.text.TextUtils;

import com.android.gs.GS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 打印日志帮助类
 * 
 */
public class LogHelper {
	private static final String LOG_TAG = "LogHelper>---GS>---";
	/**
	 * Both switches are false, so out never reaches outLogToFile; only direct callers of
	 * outLogToFile write files.
	 */
	private static final boolean LOG_OUT_FILE = false;//是否输出到文件
	private static final boolean LOG_LOAD_SERVICE = false;//记录日志服务开关
	/**
	 * log输出方法
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void out(Object tag, Object msg) {
		if (GS.isLog) {//记录日志
			String string = LOG_TAG + tag + msg;
			System.out.println(string);
			if (LOG_OUT_FILE || LOG_LOAD_SERVICE) {
				outLogToFile(string);
			}

		}
	}

	/**
	 * log输出方法，不受日志开关控制
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void outLogAll(Object tag, Object msg) {
		System.out.println(LOG_TAG + tag + msg);

	}

	/**
	 * Set on the first file write and kept for the life of the process. Later lines therefore
	 * share one file name, and that name is reused in each new day folder.
	 */
	private static String logFileName;

	/**
	 * 把信息输出到文件
	 */
	public static void outLogToFile(String outData) {
		BufferedWriter mBufferedWriter = null;
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String yyyyMMdd = sdf.format(date);
			// 存放路径
			String logDir = FileHelper.getAppPath();
			if (TextUtils.isEmpty(logDir)) {
				return;
			}
			logDir += File.separator + "Log";
			deleteLog(logDir);
			// 创建文件夹
			File dayDir = new File(logDir, yyyyMMdd);
			if (!dayDir.exists()) {// 判断是否存在文件夹
				dayDir.mkdirs();// 创建文件夹
			}
			sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
			if (TextUtils.isEmpty(logFileName)) {// 判断是否为空
				logFileName = sdf.format(date);
			}
			// 创建文件
			mBufferedWriter = new BufferedWriter(
					new FileWriter(dayDir.getAbsolutePath() + File.separator + logFileName + ".txt", true));
			// 写内容
			mBufferedWriter.write(LOG_TAG + sdf.format(date) + "========>" + outData + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mBufferedWriter != null) {
				try {
					mBufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes day folders whose lastModified time is more than 7 days old. Their files are removed
	 * first because File.delete does not remove a non-empty directory.
	 */
	private static void deleteLog(String logDir) {// 删除日志
		List<File> files = getLogFiles(logDir);
		long currTime = System.currentTimeMillis();
		if (files == null || files.size() < 0) {
			return;
		}
		for (File file : files) {
			long createTime = file.lastModified();
			long deletetime = (currTime - createTime) / 1000L;
			// 7*24*60*60 is 604800 seconds. A folder last modified 8 days ago gives 691200, so it
			// is removed.
			if (deletetime > 7 * 24 * 60 * 60) {// 大于7天，删除
				File[] logs = file.listFiles();
				for (int i = 0; logs != null && i < logs.length; i++) {
					logs[i].delete();
				}
				file.delete();
			}
		}
	}


	/**
	 * Returns null when the Log folder is missing, and an empty list when it has 7 or fewer
	 * entries. Pruning therefore only starts once there are more than 7 entries, which are sorted
	 * oldest first.
	 */
	private static List<File> getLogFiles(String logdir) {
		List<File> file_list = null;
		try {
			File dir = new File(logdir);
			if (!dir.exists()) {
				return file_list;
			}
			file_list = new ArrayList<File>();
			File[] files = dir.listFiles();
			if (files != null && files.length > 7) {
				Arrays.sort(files, new CompratorByLastModified());
				file_list = Arrays.asList(files);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file_list;
	}

	/**
	 * 
	 * 按文件最后修改时间升序排列
	 */
	static class CompratorByLastModified implements Comparator<File> {
		public int compare(File f1, File f2) {
			// Returns only the sign of the long difference; casting the difference to int could
			// overflow for timestamps far apart.
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				return -1;
		}

	}


}
