/*
 * Tests that configuration changes reach the live page: after a long press starts a drag, turning
 * to landscape hides the title bar, sets the window's full-screen flag and returns the dragged
 * video to its cell, and turning back undoes the first two. A language change shows the device
 * list and logs the recorder out. turn applies the qualifiers and replays the change through the
 * activity controller.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obvemex.freeeye.preview.DragVideoGridView;

public class RotationTest extends AppRunner {
	private void turn(String qualifiers) {
		// A leading + adds the qualifier to the current ones instead of replacing them all.
		RuntimeEnvironment.setQualifiers(qualifiers);
		controller.configurationChange();
		settle(600);
	}

	private boolean fullScreen() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void liveTurnsFullScreenInLandscape() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		connect();
		DragVideoGridView grid = view(R.id.all_video);
		assertTrue(grid.isShown());
		View cell = grid.getChildAt(1);
		long t = SystemClock.uptimeMillis();		// a finger held on a cell lifts its video for dragging
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
		// Advancing the main looper's clock 1.1 s with no ACTION_UP counts as the finger being
		// held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(grid.mDragMode);
		assertEquals(View.GONE, cell.getVisibility());

		turn("+land");
		assertEquals(View.GONE, view(R.id.preview_title_layout).getVisibility());
		assertTrue(fullScreen());
		assertFalse(grid.mDragMode);		// the drag ends and the video is back in its cell
		assertTrue(cell.isShown());
		assertNotNull(cell.findViewById(R.id.frameBack).findViewById(R.id.video_item));

		turn("+port");
		assertTrue(view(R.id.preview_title_layout).isShown());
		assertFalse(fullScreen());
	}

	@Test
	public void languageChangeReopensDeviceList() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		connect();

		turn("+fr");
		assertTrue(view(R.id.device_list).isShown());
		assertEquals(-1, g_data.devId);		// the recorder is logged out
	}
}
