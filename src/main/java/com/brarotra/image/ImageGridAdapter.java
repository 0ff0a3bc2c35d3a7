package com.brarotra.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The cells of ImageChooserActivity's grid: one thumbnail per image path of the current page. A
 * cell's tag is its path, and a tap goes to the listener that the activity hands in.
 */
public class ImageGridAdapter extends BaseAdapter {
	// Thumbnail edge in pixels; images are decoded at a power-of-two fraction near it.
	private static final int ThumbSize = 160;
	private Context context;
	private View.OnClickListener listener;
	private ArrayList<String> dataSource = new ArrayList<String>();

	public ImageGridAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setDataSource(ArrayList<String> paths) {
		dataSource = paths;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			cell = new ImageView(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(ThumbSize, ThumbSize));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.setOnClickListener(listener);
		}
		String path = dataSource.get(position);
		cell.setTag(path);
		cell.setImageBitmap(decodeThumbnail(path));
		return cell;
	}

	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= ThumbSize && options.outHeight / (sample * 2) >= ThumbSize)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
