/*
 * Static entry points for sharing text through the system chooser and for putting text on the
 * clipboard; both do their work on the Unity activity's UI thread. Text arrives as byte arrays,
 * which convertBytesToString decodes. shareContent and setClipboardContent do nothing when given
 * null or empty text.
 */
package com.brarotra.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;

public class Utility {
	public static void shareContent(final byte[] subject, final byte[] text) {
		// Only text is checked; a null or empty subject becomes a null subject extra.
		if (text != null && text.length > 0) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Activity context = UnityPlayer.currentActivity;
					if (context != null) {
						try {
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, convertBytesToString(subject));
							sharingIntent.putExtra(Intent.EXTRA_TEXT, convertBytesToString(text));
							// The chooser title is the app_name string looked up by name in the
							// running package; any exception from starting it is caught and
							// dropped.
							context.startActivity(Intent.createChooser(sharingIntent, context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()))));
						}
						catch (Exception e) {
						}
					}
				}
			});
		}
	}
	
	public static void setClipboardContent(final byte[] content) {
		if (content != null && content.length > 0) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String text = convertBytesToString(content);
					ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					// The label is null, so the clip carries only the text.
					ClipData clip = ClipData.newPlainText(null, text);
					clipboard.setPrimaryClip(clip);
				}
			});
		}
	}
	
	public static void WechatShareLink(final byte[] title, final byte[] desc, final byte[] url, final boolean showOnTimeLine) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	private static String convertBytesToString(byte[] bytes) {
		String text = null;
		if (bytes != null && bytes.length > 0) {
			// Decodes as UTF-16BE when that charset is supported, otherwise with the platform
			// default charset; null or empty input gives null.
			if (Charset.isSupported("UTF-16BE")) {
				text = new String(bytes, Charset.forName("UTF-16BE"));
			}
			else {
				text = new String(bytes);
			}
		}
		return text;
	}
}
