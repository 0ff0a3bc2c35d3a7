/*
 * Checks how ImageChooserActivity lists images from Pictures, DCIM and Downloads, pages them 15 at
 * a time, and returns the path of a tapped image.
 */
package com.brarotra.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotra.superking.taiqi.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {

	/** Puts count images (and one file that isn't an image) in folder, a subfolder of folder. */
	static void images(String folder, int count) throws Exception {
		// Files go one folder down, so the listing must look inside subfolders.
		File dir = new File(Environment.getExternalStoragePublicDirectory(folder), "sub");
		dir.mkdirs();
		// notes.txt must be left out, so exactly count files in each folder are images.
		new File(dir, "notes.txt").createNewFile();
		for (int i = 0; i < count; i++) {
			// Even indexes get .JPG and odd ones .png, which covers both extensions and an
			// upper-case one.
			new File(dir, "img" + i + (i % 2 == 0 ? ".JPG" : ".png")).createNewFile();
		}
	}

	@Test
	public void imagesArePagedFifteenToAPageAndATapReturnsThePath() throws Exception {
		images(Environment.DIRECTORY_PICTURES, 10);
		images(Environment.DIRECTORY_DCIM, 5);
		images(Environment.DIRECTORY_DOWNLOADS, 2);
		Activity chooser = Robolectric.buildActivity(ImageChooserActivity.class).setup().get();
		GridView grid = chooser.findViewById(R.id.grid_view);
		TextView count = chooser.findViewById(R.id.count);
		// 10 + 5 + 2 = 17 images in all; at 15 a page that makes 2 pages, with 15 items on the
		// first.
		assertEquals("17", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
		assertEquals("1/2", count.getText().toString());
		assertEquals(15, grid.getAdapter().getCount());
		// Pressing left on the first page stays on page 1.
		chooser.findViewById(R.id.leftBtn).performClick();
		assertEquals("1/2", count.getText().toString());

		chooser.findViewById(R.id.rightBtn).performClick();
		// Two rights from page 1 stop at page 2, the last, which holds the 2 images left over.
		chooser.findViewById(R.id.rightBtn).performClick();
		assertEquals("2/2", count.getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		String path = (String) grid.getAdapter().getItem(1);
		// Each cell carries its image's path as its tag.
		assertEquals(path, grid.getAdapter().getView(1, null, grid).getTag());

		grid.getAdapter().getView(1, null, grid).performClick();
		ShadowActivity shadow = shadowOf(chooser);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The tap finishes with RESULT_OK and puts the path under ImageBridge.ImagePath.
		assertEquals(path, shadow.getResultIntent().getStringExtra(ImageBridge.ImagePath));
	}
}
