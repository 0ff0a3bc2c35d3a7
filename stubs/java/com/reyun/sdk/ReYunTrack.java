package com.reyun.sdk;

import android.content.Context;

/**
 * Stand-in for the ReYun ad-tracking SDK (com.reyun.sdk.ReYunTrack), which can't be had here: it
 * only prints the app key and channel that the game starts it with.
 */
public class ReYunTrack {

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		System.out.println("[ReYun] started with app key " + appKey + ", channel " + channelId);
	}
}
