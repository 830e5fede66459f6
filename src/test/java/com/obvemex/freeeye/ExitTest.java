/*
 * Checks that pressing Back on the device list raises a confirmation dialog with the exit question
 * and an OK button. It also checks that Cancel closes that dialog while the activity keeps running
 * and the device list stays on screen.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

public class ExitTest extends AppRunner {
	@Test
	public void backAsksBeforeExit() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");

		// A whole key press is sent, down and then up, as a real Back press would arrive.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(string(R.string.if_exit), shadowOf(ask).getMessage().toString());
		assertEquals(string(R.string.ok), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// OK ends the process (DefExit calls System.exit), so only Cancel is pressed here
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the click and dismissal work posted by Cancel before the
		// checks read the state.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(view(R.id.device_list).isShown());
	}
}
