package com.telvatra.lovephotoframes.util;

/**
 * The display size in pixels, recorded once by SplashScreen or PhotoFrames. Nothing recorded
 * reads 0.
 */
public class ScreenSize {
	private static float screen_Height = 0;
	private static float screen_Width = 0;

	public static float getScreen_Height() {
		return screen_Height;
	}

	public static void setScreen_Height(float height) {
		screen_Height = height;
	}

	public static float getScreen_Width() {
		return screen_Width;
	}

	public static void setScreen_Width(float width) {
		screen_Width = width;
	}
}
