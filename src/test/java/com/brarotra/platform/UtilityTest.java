/*
 * Checks that Utility's share and clipboard calls decode their text from UTF-16BE bytes, the form
 * the test passes in.
 */
package com.brarotra.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	/**
	 * Built before each test; its shadow records the chooser that the share call starts.
	 */
	private final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

	@Test
	public void shareContentOpensAChooserWithTheDecodedSubjectAndText() {
		Utility.shareContent("战火".getBytes(StandardCharsets.UTF_16BE), "Join me!".getBytes(StandardCharsets.UTF_16BE));
		// The work is posted to the main looper, so the test runs it before checking.
		shadowOf(activity.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's title is the app's name, while the decoded subject goes in the inner share
		// intent.
		assertEquals("Taiqi", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The non-ASCII subject shows that the bytes are decoded as UTF-16BE, not a single-byte
		// charset.
		assertEquals("战火", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Join me!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void setClipboardContentPutsTheDecodedText() {
		Utility.setClipboardContent("邀请码 42".getBytes(StandardCharsets.UTF_16BE));
		shadowOf(activity.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The first clip item holds the whole decoded string, spaces and digits included.
		assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
