/*
 * Exercises the pictures page on two snapshot folders, one for live images and one for playback
 * images. Each folder is filled with two generated JPEGs of different widths, so the photo on
 * screen can be identified by its bitmap width. One test opens each folder's thumbnails, opens a
 * photo, swipes to the next one and deletes with and without confirming, checking the "n/total"
 * label, the files on disk and the thumbnails left. The other test clears g_data.isSDExist to get
 * the no-SD-card toast.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class PicturesTest extends AppRunner {
	static final String LIVE = "/sdcard/freeeye/images", PLAYBACK = "/sdcard/freeeye/images_pb";

	/** empties the folder and puts two small snapshots in it: a.jpg 64 pixels wide, b.jpg 48 */
	private void twoSnapshots(String folder) throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		// mkdirs just above makes sure the folder exists, so listFiles returns an array here
		// instead of null.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		// a.jpg is 64x48 and b.jpg is 48x64, so the bitmap width alone says which file is
		// displayed.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "a.jpg"));
		ImageIO.write(new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "b.jpg"));
	}

	/** the names under the shown thumbnails */
	private String thumbnails() {
		GridView grid = view(R.id.photo_grid);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Every thumbnail on screen must already have an image loaded, not only a name.
			assertNotNull(((ImageView) cell.findViewById(R.id.item_image)).getDrawable());
			names.append(' ').append(((TextView) cell.findViewById(R.id.item_text)).getText());
		}
		// trim drops the leading space, and an empty grid gives "".
		return names.toString().trim();
	}

	private String shown() {
		return ((TextView) view(R.id.image_id)).getText().toString();
	}

	/** the width of the photo on the pager's only page */
	private int photoWidth() {
		ViewGroup pager = view(R.id.container);
		// With a single photo left, the pager must hold exactly one page, whose bitmap width is
		// returned.
		assertEquals(1, pager.getChildCount());
		return ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth();
	}

	/** a finger drags the photo to the left */
	private void swipeLeft() {
		View pager = view(R.id.container);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for (int i = 1; i <= 5; i++) {
			// The finger moves 50 px left every 10 ms, five times, and lifts at x=50, 250 px from
			// where it started.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 50 * i, 300, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 300, 0));
		settle(300);
	}

	/** taps delete and answers the dialog */
	private void delete(boolean confirm) {
		touch(view(R.id.show_del));
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's work is run first, then settle lets the pager and the label update.
		ShadowLooper.idleMainLooper();
		settle(100);
	}

	@Test
	public void foldersThumbnailsPhotoSwipeAndDelete() throws IOException {
		twoSnapshots(LIVE);
		twoSnapshots(PLAYBACK);
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		menu(view(R.id.back_main_2), 3);

		touch(view(R.id.layout_view));
		settle(100);
		assertEquals("a.jpg b.jpg", thumbnails());
		GridView grid = view(R.id.photo_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle(100);
		assertEquals("1/2", shown());
		swipeLeft();
		assertEquals("2/2", shown());
		// Cancelling the dialog must leave b.jpg on disk.
		delete(false);
		assertTrue(new File(LIVE, "b.jpg").exists());
		delete(true);
		assertFalse(new File(LIVE, "b.jpg").exists());
		// After the second of two photos is deleted, the label counts one, and width 64 shows that
		// a.jpg is the one displayed.
		assertEquals("1/1", shown());
		assertEquals(64, photoWidth());		// a.jpg is left
		touch(view(R.id.show_back));
		settle(100);
		assertEquals("a.jpg", thumbnails());

		touch(view(R.id.photo_back));
		touch(view(R.id.layout_playback));
		settle(100);
		assertEquals("a.jpg b.jpg", thumbnails());
		grid = view(R.id.photo_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle(100);
		delete(true);		// the first goes, the other shows
		assertEquals("1/1", shown());
		assertEquals(48, photoWidth());		// b.jpg is left
		// Only the first photo, a.jpg, was deleted, so the playback folder still holds b.jpg.
		assertTrue(new File(PLAYBACK, "b.jpg").exists());
		delete(true);		// the last goes: back to an empty folder
		assertEquals("", thumbnails());
		assertTrue(view(R.id.photo_grid).isShown());
	}

	@Test
	public void noSdCardShowsToast() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		menu(view(R.id.back_main_2), 3);
		// The flag is cleared after the pictures page is open and before a folder is chosen, so
		// the folder is what gets refused.
		g_data.isSDExist = false;
		touch(view(R.id.layout_view));
		assertEquals(string(R.string.have_no_sd_card), toast());
		assertTrue(view(R.id.layout_view).isShown());
	}
}
