/*
 * Drives the frame gallery the way a user does and checks the step buttons, the counter, picking
 * and starting a frame, and the store links. Each test launches the app fresh through the splash
 * screen, then opens GalleryActivity from PhotoFrames' frame button while PhotoFrames stays
 * stopped behind it. frameView later brings PhotoFrames back to the front and reads the frame the
 * gallery left there.
 */
package com.telvatra.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.lovephotoframes.util.FrameLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/**
	 * Kept as a controller rather than as the activity, so the tests can restart and resume
	 * PhotoFrames once the gallery closes.
	 */
	private ActivityController<PhotoFrames> photoFrames;
	private GalleryActivity gallery;

	@Before
	public void launch() {
		photoFrames = Launcher.photoFrames();
		openGallery();
	}

	/** Opens GalleryActivity with PhotoFrames' frame button, as the user does. */
	private void openGallery() {
		photoFrames.get().findViewById(R.id.pf_frame).performClick();
		Intent intent = shadowOf(photoFrames.get()).getNextStartedActivity();
		// Pausing and stopping PhotoFrames matches the gallery covering it, so the later restart
		// and resume in frameView follow a valid lifecycle order.
		photoFrames.pause().stop();
		gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
	}

	private String counter() {
		return ((TextView) gallery.findViewById(R.id.count)).getText().toString();
	}

	private void click(int id) {
		gallery.findViewById(id).performClick();
	}

	private ImageView frameView() {
		// Restarting and resuming PhotoFrames makes it show whatever the gallery handed back, so
		// this is called only after the gallery has finished.
		return photoFrames.restart().resume().get().findViewById(R.id.pf_frameview);
	}

	@Test
	public void stepPickAndStartShowsTheFrame() {
		Gallery frames = gallery.findViewById(R.id.gallery_gallery);
		// The gallery starts at position 0, so the counter reads position plus one over the count,
		// and back is hidden on the first frame.
		assertEquals(36, frames.getCount());
		assertEquals("1 / 36", counter());
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.back).getVisibility());

		// Two forward steps from position 0 reach position 2, shown as "3 / 36"; one back step
		// then returns to position 1, shown as "2 / 36".
		click(R.id.forward);
		click(R.id.forward);
		assertEquals(2, frames.getSelectedItemPosition());
		assertEquals("3 / 36", counter());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.back).getVisibility());
		click(R.id.back);
		assertEquals(1, frames.getSelectedItemPosition());
		assertEquals("2 / 36", counter());

		// Starting from the last position, 35, a forward click leaves the forward button hidden.
		frames.setSelection(35);
		click(R.id.forward);
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.forward).getVisibility());

		// Clicking item 4 in the gallery moves the counter to "5 / 36", the same as stepping with
		// the buttons.
		frames.performItemClick(null, 4, 4);
		assertEquals("5 / 36", counter());

		frames.setSelection(4);
		click(R.id.start);
		assertTrue(gallery.isFinishing());
		// The frame is compared by the resource id its drawable was created from, which must be
		// the id at position 4.
		assertEquals(FrameLoader.mImageIds[4], shadowOf(frameView().getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leavingWithoutStartShowsNoFrame() {
		click(R.id.start);
		// The first start, with the selection untouched, shows frame 0, so the null bitmap
		// afterwards proves that back cleared a shown frame.
		assertEquals(FrameLoader.mImageIds[0], shadowOf(frameView().getDrawable()).getCreatedFromResId());
		openGallery();

		// Leaving with back instead of start gives PhotoFrames a bitmap drawable that holds no
		// bitmap.
		gallery.onBackPressed();

		assertNull(((BitmapDrawable) frameView().getDrawable()).getBitmap());
	}

	@Test
	public void rateUsOpensTheStorePage() {
		click(R.id.rateus);

		// With no activity check, the rate link starts the store app URI for the app's own
		// package.
		assertEquals(Uri.parse("market://details?id=com.telvatra.lovephotoframes"), shadowOf(gallery).getNextStartedActivity().getData());
	}

	@Test
	public void moreAppsOpensTheDeveloperPage() {
		click(R.id.moreapps);

		assertEquals(Uri.parse("market://developer?id=Sample+Studio"), shadowOf(gallery).getNextStartedActivity().getData());
	}

	@Test
	public void withoutAStoreAppTheLinksOpenTheWebStore() {
		// checkActivities makes Robolectric fail any start that nothing resolves. Only the two web
		// pages get a resolver, so the links can only succeed by opening the web store addresses.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String details = "https://play.google.com/store/apps/details?id=com.telvatra.lovephotoframes";
		String developer = "https://play.google.com/store/apps/developer?id=Sample+Studio";
		// Registers a browser as the resolver for each web page.
		for (String page : new String[] {details, developer}) {
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new ActivityInfo();
			browser.activityInfo.packageName = "browser";
			browser.activityInfo.name = "Browser";
			shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		}

		click(R.id.rateus);
		assertEquals(Uri.parse(details), shadowOf(gallery).getNextStartedActivity().getData());
		click(R.id.moreapps);
		assertEquals(Uri.parse(developer), shadowOf(gallery).getNextStartedActivity().getData());
	}
}
