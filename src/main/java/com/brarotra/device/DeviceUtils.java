/*
 * Gives the device's country code from the default locale and a device ID that persists as a text
 * file in a hidden folder on external storage. GetDeviceID reads that file if it exists; otherwise
 * it creates the folder and writes a new UUID, so later calls read the same value back.
 */
package com.brarotra.device;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
	private static final String DeviceName = "dvid";

	public static String GetCountry() {
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * Returns the ID kept in ".brarotra/dvid" on external storage. If no ID can be read, it
	 * makes a random UUID and stores it there. It returns null if that write fails.
	 */
	public static String GetDeviceID() {
		String uuid = null;
		// GetFolder ends with a slash, so appending the name gives the file path directly.
		String targetFolder = GetFolder() + DeviceName;
		File target = new File(targetFolder);
		if (!target.exists()) {
			String folderStr = GetFolder();
			File folder = new File(folderStr);
			if (!folder.exists())
				folder.mkdirs();
		}
		else {
			try {
				InputStreamReader in = new InputStreamReader(new FileInputStream(target));
				BufferedReader br = new BufferedReader(in);
				String readString = new String();
				StringBuilder fileBuilder = new StringBuilder();
				// Lines are joined with no separator, so a multi-line file comes back as one
				// string.
				while ((readString = br.readLine()) != null) {
					fileBuilder.append(readString);
				}
				uuid = fileBuilder.toString();
				br.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only null starts generation, so an existing but empty file returns an empty string
		// rather than a new ID.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();

			try {
				if (!target.exists())
					target.createNewFile();
				BufferedWriter bw = new BufferedWriter(new FileWriter(target));
				bw.write(uuid);
				bw.close();
			}
			catch(Exception e) {
				uuid = null;
				e.printStackTrace();
			}
		}
		
		return uuid;
	}
	
	private static String GetFolder() {
		return Environment.getExternalStorageDirectory().getPath() + "/.brarotra/";
	}
}
