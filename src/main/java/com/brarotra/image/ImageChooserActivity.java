/*
 * Shows a paged grid of the jpg, jpeg and png files found under the public Pictures, DCIM and
 * Downloads folders, and returns a chosen path to the caller. onCreate looks up the layout and
 * view IDs by name, collects the paths recursively into allImagePath, then shows them fifteen at a
 * time. getPage cuts the list for currentPage and updates the page label. The click listener given
 * to the adapter finishes with RESULT_OK and the clicked view's tag as the path under
 * ImageBridge.ImagePath. Back finishes with RESULT_CANCELED.
 */
package com.brarotra.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ImageChooserActivity extends Activity {
	// Max image count shown per page
	public static final int PerPageNum = 15;
	// Supported file extension list.
	// If you want to add more type, just put extension name in below list and
	// take care about the extension.
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
			"png");
	private GridView imageGrid;
	private TextView folderName;
	private TextView imageCount;
	private ImageGridAdapter adapter;
	private int currentPage = 0;
	private int totalPage = 0;
	private Locale defLoc = Locale.getDefault();
	private LinkedList<String> allImagePath = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String pkgName = getPackageName();
		Resources res = getResources();
		
		// Names are resolved with getIdentifier, so the layout and IDs only have to exist under
		// these names in the running app's package.
		setContentView(res.getIdentifier("image_chooser", "layout", pkgName));

		imageGrid = (GridView) findViewById(res.getIdentifier("grid_view", "id", pkgName));
		folderName = (TextView) findViewById(res.getIdentifier("title", "id", pkgName));
		imageCount = (TextView) findViewById(res.getIdentifier("count", "id", pkgName));

		findViewById(res.getIdentifier("leftBtn", "id", pkgName)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// With no images, adapter is never created, but totalPage stays 0, so both
						// hasPrePage and hasNextPage are false and adapter is never touched.
						if (hasPrePage()) {
							adapter.setDataSource(getPrePage());
							adapter.notifyDataSetChanged();
						}
					}
				});
		findViewById(res.getIdentifier("rightBtn", "id", pkgName)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (hasNextPage()) {
							adapter.setDataSource(getNextPage());
							adapter.notifyDataSetChanged();
						}
					}
				});

		queryAllImages(Environment.DIRECTORY_PICTURES);
		queryAllImages(Environment.DIRECTORY_DCIM);
		queryAllImages(Environment.DIRECTORY_DOWNLOADS);

		// The title view shows the total number of images found, not a folder name.
		folderName.setText(Integer.toString(allImagePath.size()));

		if (allImagePath.size() > 0) {
			currentPage = 0;
			// Ceiling division: 15 images give 14/15+1 = 1 page, and 16 give 15/15+1 = 2.
			totalPage = (allImagePath.size() - 1) / PerPageNum + 1;
			adapter = new ImageGridAdapter(this, new View.OnClickListener() {
				public void onClick(View view) {
					String target = (String) view.getTag();
					Intent intent = new Intent();
					intent.putExtra(ImageBridge.ImagePath, target);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}});
			
			// getPage also writes the "current/total" label, so it has to run after totalPage is
			// set.
			adapter.setDataSource(getPage());
			imageGrid.setAdapter(adapter);
		} else {
			imageCount.setText("0/0");
		}
	}

	private ArrayList<String> getPrePage() {
		currentPage--;
		return getPage();
	}

	private ArrayList<String> getNextPage() {
		currentPage++;
		return getPage();
	}

	private ArrayList<String> getPage() {
		int total = allImagePath.size();
		// With 32 images, page index 1 covers 15 to 29, and page index 2 is cut by the min to 30
		// and 31.
		int first = currentPage * PerPageNum;
		int last = (currentPage + 1) * PerPageNum;
		last = Math.min(last, total);
		ArrayList<String> ret = new ArrayList<String>();
		for (int i = first; i < last; i++)
			ret.add(allImagePath.get(i));
		imageCount.setText(String.format("%d/%d", currentPage + 1, totalPage));
		return ret;
	}

	private boolean hasNextPage() {
		// The last valid page index is totalPage - 1.
		return currentPage < totalPage - 1;
	}

	private boolean hasPrePage() {
		return currentPage > 0;
	}

	// Check the file type from supported file types list
	private boolean IsSupportedFile(String filePath) {
		// With no dot, lastIndexOf gives -1 and the whole name is compared as the extension; the
		// match ignores case.
		String ext = filePath.substring((filePath.lastIndexOf(".") + 1),
				filePath.length());
		return FILE_EXTN.contains(ext.toLowerCase(defLoc));
	}

	private void queryAllImages(String path) {
		File root = Environment.getExternalStoragePublicDirectory(path);
		// A missing public directory is skipped and adds nothing.
		if (root.isDirectory()) {
			queryFolder(root);
		}
	}

	// Save all files path from sdcard into list
	private void queryFolder(File folder) {
		File[] listFiles = folder.listFiles();
		// listFiles returns null for a folder it cannot read, so such folders add nothing.
		if (null != listFiles && listFiles.length > 0) {
			for (int i = 0; i < listFiles.length; i++) {
				String filePath = listFiles[i].getAbsolutePath();
				File sub = new File(filePath);
				if (sub.isDirectory()) {
					queryFolder(sub);
				} else {
					if (IsSupportedFile(filePath)) {
						allImagePath.add(filePath);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Setting the cancelled result before closing makes ImageBridge send an empty string.
		setResult(Activity.RESULT_CANCELED, null);
		super.onBackPressed();
	}
}
