/*
 * Links Unity to the image picker. getLocalImagePath stores the Unity object and method names,
 * then opens ImageChooserActivity for a result on the UI thread. handleActivityResult sends the
 * result to the names stored by the latest getLocalImagePath call.
 */
package com.brarotra.image;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class ImageBridge {
	public static final int ImageChoose_request = 30000;
	public static String ImagePath = "path";

	private static String U3DNotifyClass;
	private static String U3DNotifyMethod;
	
	public static void getLocalImagePath(String unityclass, String unitymethod) {
		U3DNotifyClass = unityclass;
		U3DNotifyMethod = unitymethod;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(UnityPlayer.currentActivity, ImageChooserActivity.class);
				UnityPlayer.currentActivity.startActivityForResult(intent, ImageChoose_request);
			}});
	}
	
	public static void handleActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			UnityPlayer.UnitySendMessage(U3DNotifyClass, U3DNotifyMethod, data.getStringExtra(ImagePath));
		}
		else {
			// A cancelled pick, or a result with no data, reaches Unity as an empty string.
			UnityPlayer.UnitySendMessage(U3DNotifyClass, U3DNotifyMethod, "");
		}
	}
}
