/*
 * Finds the UPSDK directory, creating it if absent. It lies on external storage when that is
 * mounted and under the system root directory otherwise, and the method returns its absolute path.
 */
package com.android.gs.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件管理<br/>
 * 
 */
public class FileHelper {

	private static final String APP_DIR = "UPSDK";// app路径，所有file相关操作都在此目录下

	/**
	 * 获取UPSDK的目录
	 * 
	 * 获取app存储路径，可能是内置SD卡或外置SD卡
	 * 
	 * 注：获取的路径不带“/”
	 * 
	 * @return 目录路径，创建失败时返回null
	 */
	public static String getAppPath() {
		File dir;
		String sdState = Environment.getExternalStorageState(); // 获取SD卡状态
		// 判断SD卡是否存在
		if (Environment.MEDIA_MOUNTED.equals(sdState)) { // 有SD卡
			// 获取跟目录
			File sdDir = Environment.getExternalStorageDirectory();// 获取外置SD卡路径
			dir = new File(sdDir.getAbsolutePath() + "/" + APP_DIR);
		} else { // 没有SD卡
			File isdDir = Environment.getRootDirectory();
			dir = new File(isdDir.getAbsolutePath() + "/" + APP_DIR);
		}

		// 创建APP项目的根目录
		if (!dir.exists()) {
			// When mkdirs fails the method returns null, which LogHelper.outLogToFile treats as
			// empty and so skips writing.
			if (!dir.mkdirs()) {
				return null;
			}
		}
		return dir.getAbsolutePath();
	}

}
