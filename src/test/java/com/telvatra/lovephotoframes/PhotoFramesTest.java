/*
 * Runs PhotoFrames with native graphics, so bitmaps really decode, draw and compress, and checks
 * the frame area's layout, photo picking with its fallback path, dragging, saving and sharing.
 * Each test starts from a fresh launch through the splash screen. pick hands a URI back as the
 * picker's result and idles the main looper, so the background load has finished before anything
 * is asserted. saved() lists the PhotoFrames folder under external storage and returns null when
 * that folder does not exist.
 */
package com.telvatra.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFramesTest {
	private PhotoFrames activity;

	@Before
	public void launch() {
		activity = Launcher.photoFrames().get();
	}

	/** A red 2000 x 1000 PNG, wider than the 720 px screen. */
	private File photoFile() throws IOException {
		// The whole bitmap is filled with one opaque colour, so any pixel drawn from the photo
		// reads exactly Color.RED.
		Bitmap bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File file = new File(activity.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Presses the gallery button and hands back the given image; returns the picker's intent. */
	private Intent pick(Uri uri) {
		activity.findViewById(R.id.pf_gallery).performClick();
		// The gallery button starts the picker for a result, and receiveResult answers it as if
		// the user had chosen uri.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// Without this idle, the photo view and the dialog would still show their state from
		// before the load.
		shadowOf(Looper.getMainLooper()).idle();
		return request.intent;
	}

	private Bitmap photo() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pf_photo)).getDrawable()).getBitmap();
	}

	private File[] saved() {
		// File.listFiles returns null when the folder is missing, which the test without a photo
		// relies on.
		return new File(Environment.getExternalStorageDirectory(), "PhotoFrames").listFiles();
	}

	@Test
	public void mainScreenSizesFrameAreaAndReadiesLoopingProgress() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(R.id.pf_framelayout).getLayoutParams();
		// The frame area's layout size is set in code, and the saved PNG later has these same 582
		// by 973 pixels.
		assertEquals(582, params.width);
		assertEquals(973, params.height);
		// The progress dialog is a private field, so it is read by reflection; its indicator must
		// loop through four animation frames.
		Dialog progress = ReflectionHelpers.getField(activity, "progress_dialog");
		AnimationDrawable animation = (AnimationDrawable) progress.findViewById(R.id.progressindicator).getBackground();
		assertFalse(animation.isOneShot());
		assertEquals(4, animation.getNumberOfFrames());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickedPhotoIsDownsampledIntoPhotoView() throws IOException {
		Intent request = pick(Uri.fromFile(photoFile()));

		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		// The 2000 by 1000 source arrives as 1000 by 500, halved on both sides, so the 2:1 shape
		// is kept.
		assertEquals(1000, photo().getWidth());
		assertEquals(500, photo().getHeight());
		// The progress dialog shown during the load is dismissed once the photo is in place.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void undecodableStreamFallsBackToMediaStorePath() throws IOException {
		Uri uri = Uri.parse("content://photos.test/7");
		// An empty stream makes decoding from the content URI fail, so the photo can only load
		// through the DATA path in the cursor, which points at the real PNG.
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[0]));
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] {{photoFile().getAbsolutePath()}});
		shadowOf(activity.getContentResolver()).setCursor(uri, cursor);

		pick(uri);

		// A width of 1000 shows that the file found through MediaStore was decoded with the same
		// halving.
		assertEquals(1000, photo().getWidth());
	}

	@Test
	public void unreadablePhotoToastsProcessFailed() {
		// A file URI to a missing file cannot load either way, so the activity must show a toast,
		// leave the photo view empty and still dismiss the dialog.
		pick(Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));

		assertEquals("Process Failed , Try Again", ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) activity.findViewById(R.id.pf_photo)).getDrawable());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The single move jumps straight to the end point, so the whole offset arrives in one step
	 * before the finger lifts.
	 */
	private void drag(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void draggingMovesThePhotoOnFromWhereItWasLeft() throws IOException {
		pick(Uri.fromFile(photoFile()));
		View frameArea = activity.findViewById(R.id.pf_framelayout);
		ImageView photoView = activity.findViewById(R.id.pf_photo);
		float[] values = new float[9];

		// Dragging from (100, 100) to (130, 150) translates the photo by (30, 50).
		drag(frameArea, 100, 100, 130, 150);
		photoView.getImageMatrix().getValues(values);
		assertEquals(30, values[Matrix.MTRANS_X], 0.01);
		assertEquals(50, values[Matrix.MTRANS_Y], 0.01);

		// The second drag moves by (10, 20) from a different start point and adds to the first,
		// giving (30 + 10, 50 + 20) = (40, 70). This shows that each drag continues from the last
		// matrix, not from the touch position.
		drag(frameArea, 10, 10, 20, 30);
		photoView.getImageMatrix().getValues(values);
		assertEquals(40, values[Matrix.MTRANS_X], 0.01);
		assertEquals(70, values[Matrix.MTRANS_Y], 0.01);
	}

	@Test
	public void saveWritesTheFrameAreaAsPng() throws IOException {
		pick(Uri.fromFile(photoFile()));

		activity.findViewById(R.id.pf_save).performClick();
		// The save runs in the background; idling delivers its toast, the dialog dismissal and the
		// media scan broadcast.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved().length);
		assertTrue(saved()[0].getName().endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(saved()[0].getPath());
		// The PNG has the frame area's size, and pixel (100, 100) is red, so the photo was drawn
		// into the capture.
		assertEquals(582, png.getWidth());
		assertEquals(973, png.getHeight());
		assertEquals(Color.RED, png.getPixel(100, 100));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The first broadcast asks the media scanner to index exactly the saved file.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved()[0]), scan.getData());
	}

	@Test
	public void saveWithoutStorageFolderToastsError() throws IOException {
		pick(Uri.fromFile(photoFile()));
		// Pointing external storage at a path that was never created makes the save fail.
		ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "unmounted").toPath());

		activity.findViewById(R.id.pf_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Error , File Not Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSavesThenOffersTheFile() throws IOException {
		pick(Uri.fromFile(photoFile()));
		// Takes the picker intent off the queue, so the next started activity is the share
		// chooser.
		shadowOf(activity).getNextStartedActivity(); // the picker's

		activity.findViewById(R.id.pf_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Share saves one file first, then wraps a send intent for that file in a chooser titled
		// "Share Image".
		assertEquals(1, saved().length);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveAndShareWithoutPhotoAskForOne() {
		activity.findViewById(R.id.pf_save).performClick();
		assertEquals("Please Select Photo", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.findViewById(R.id.pf_share).performClick();
		assertEquals("Please Select Photo", ShadowToast.getTextOfLatestToast());
		// Idling shows that no save was queued: no folder appears and no activity is started.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(saved());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
