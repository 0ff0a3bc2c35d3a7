package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's UnityPlayer (the engine host that loads this plug-in): the activity Unity
 * runs in, and UnitySendMessage, which here prints each message and keeps it, so that a run or a
 * test shows what the game's scripts received.
 */
public class UnityPlayer {
	/** The activity Unity runs in; UnityPlayerActivity sets it in onCreate. */
	public static Activity currentActivity;

	/** The text of every message received so far, in arrival order. */
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(message);
		System.out.println("[unity] " + gameObject + "." + method + ": " + message);
	}
}
