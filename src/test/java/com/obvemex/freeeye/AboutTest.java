/*
 * Robolectric tests of the about page, reached as menu item 5 after one recorder is saved. The
 * first test checks the screen-mode switch: it turns the SDK's mode m into 3 - m, stores it in the
 * last_screen_mode preferences, and after a restart the stored mode goes back to the SDK and sets
 * the switch's label. The second test checks that the version item opens a dialog with the
 * version_detial message and that OK closes it, leaving the about page in view.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class AboutTest extends AppRunner {
	private void ok() {
		// Clicks the positive button of the newest AlertDialog, then runs the main looper so its
		// handler's work completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int storedMode() {
		// Reads 0 when no mode has been stored.
		return activity.getSharedPreferences("last_screen_mode", 0).getInt("screen_mode", 0);
	}

	@Test
	public void screenModeSwitchIsKeptAndPassedToSdk() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		menu(view(R.id.back_main_2), 5);
		TextView mode = view(R.id.fit_screen);
		assertEquals(string(R.string.apply_screen), mode.getText().toString());

		int sdkMode = JniFun.getCurrentMode();		// nothing stored: the SDK's mode decides
		touch(mode);
		ok();
		// With the SDK at mode 1, the switch stores and sets mode 2, and from 2 it goes to 1.
		assertEquals(3 - sdkMode, storedMode());
		assertEquals(3 - sdkMode, JniFun.getCurrentMode());

		JniFun.adaptDisplay(sdkMode);		// a new process: the SDK starts in its own mode
		restart();
		assertEquals(3 - sdkMode, JniFun.getCurrentMode());		// the start passes the stored mode
		menu(view(R.id.back_main_2), 5);
		mode = view(R.id.fit_screen);
		// The label is taken from the stored mode, not from the SDK's own start mode.
		assertEquals(string(sdkMode == 1 ? R.string.mode_2 : R.string.mode_1), mode.getText().toString());

		touch(mode);		// switching back goes from the stored mode
		ok();
		assertEquals(sdkMode, storedMode());
		assertEquals(sdkMode, JniFun.getCurrentMode());
		assertEquals(string(sdkMode == 1 ? R.string.mode_1 : R.string.mode_2), mode.getText().toString());
	}

	@Test
	public void versionDialogShows() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		menu(view(R.id.back_main_2), 5);
		touch(view(R.id.system_version));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		assertEquals(string(R.string.version_detial), org.robolectric.Shadows.shadowOf(dlg).getMessage().toString());
		ok();
		assertTrue(!dlg.isShowing());
		assertTrue(view(R.id.fit_screen).isShown());
	}
}
