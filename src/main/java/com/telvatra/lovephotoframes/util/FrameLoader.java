/*
 * Holds the 36 frame drawable ids in one shared static array. SplashScreen fills it at launch, and
 * the gallery and PhotoFrames then read it by position.
 */
package com.telvatra.lovephotoframes.util;

import com.telvatra.lovephotoframes.R;

/**
 * The frame drawables, in gallery order: a gallery position is an index into mImageIds.
 */
public class FrameLoader {
	/**
	 * Stays null until LoadFrames runs, so any read before then, such as GalleryAdapter.getCount,
	 * would throw a NullPointerException.
	 */
	public static int[] mImageIds;

	public static void LoadFrames() {
		// Each call builds a fresh array of frame1 to frame36, so index 35 is frame36, and a
		// repeated call gives the same contents.
		mImageIds = new int[] {
			R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
			R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
			R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18,
			R.drawable.frame19, R.drawable.frame20, R.drawable.frame21, R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
			R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28, R.drawable.frame29, R.drawable.frame30,
			R.drawable.frame31, R.drawable.frame32, R.drawable.frame33, R.drawable.frame34, R.drawable.frame35, R.drawable.frame36
		};
	}
}
