/*
 * Checks the round trip of an image request. Unity's call makes MainActivity start
 * ImageChooserActivity, and the chooser's result, fed back to MainActivity, is sent to Unity as
 * one message. A tapped image yields its path, and backing out yields an empty message.
 */
package com.brarotra.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.brarotra.superking.taiqi.MainActivity;
import com.brarotra.superking.taiqi.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** ImageBridge as the game's Unity scripts call it: the chooser's answer reaches Unity through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ImageBridgeTest {

	/** Unity asks for an image; returns the chooser that opens. */
	private static Activity choose(MainActivity main) {
		ImageBridge.getLocalImagePath("Avatar", "OnImagePath");
		// Runs the posted work, so the chooser intent has been started before the loop reads it.
		shadowOf(main.getMainLooper()).idle();
		Intent started;
		// Skips any other activities MainActivity started, until the chooser's intent is found.
		do {
			started = shadowOf(main).getNextStartedActivity();
		} while (!ImageChooserActivity.class.getName().equals(started.getComponent().getClassName()));
		// Builds the chooser from that intent, because Robolectric does not launch started
		// activities itself.
		return Robolectric.buildActivity(ImageChooserActivity.class, started).setup().get();
	}

	private static void answer(MainActivity main, Activity chooser) {
		ShadowActivity shadow = shadowOf(chooser);
		// Hands the chooser's result code and data to MainActivity, as the system would when the
		// chooser finishes.
		shadowOf(main).receiveResult(new Intent(main, ImageChooserActivity.class), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void aTappedImagesPathGoesToUnityAndBackGivesNone() throws Exception {
		// One JPG in DCIM/sub, so the grid's first item is img0.JPG.
		ImageChooserActivityTest.images(Environment.DIRECTORY_DCIM, 1);
		UnityPlayer.messages.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		Activity chooser = choose(main);
		GridView grid = chooser.findViewById(R.id.grid_view);
		grid.getAdapter().getView(0, null, grid).performClick();
		answer(main, chooser);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "sub/img0.JPG").getPath(),
				UnityPlayer.messages.get(0));

		chooser = choose(main);
		chooser.onBackPressed();
		answer(main, chooser);
		assertEquals("", UnityPlayer.messages.get(1));
	}
}
