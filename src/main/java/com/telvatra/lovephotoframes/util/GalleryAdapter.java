/*
 * Feeds the frame gallery one stretched thumbnail per frame id, reading the shared FrameLoader
 * array on every call, so LoadFrames must have run before the gallery is shown.
 */
package com.telvatra.lovephotoframes.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One thumbnail a frame of FrameLoader.mImageIds, in the same order, so that a gallery position
 * is the index PhotoFrames reads.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context context;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// After LoadFrames this is 36, one item per frame drawable.
		return FrameLoader.mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return FrameLoader.mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, because items never move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is ignored.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(FrameLoader.mImageIds[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches every frame to a fixed 150 by 250 pixels, whatever the drawable's own
		// proportions.
		imageView.setLayoutParams(new Gallery.LayoutParams(150, 250));
		return imageView;
	}
}
