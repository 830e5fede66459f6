/*
 * Tests the startup password lock. The lock is turned on through About and its Security screen,
 * and after a restart the lock dialog holds the app on the splash until the right password is
 * given; leaving the activity and coming back asks again. enter() fills the dialog's password
 * field and presses OK. onScreen() judges a dialog by whether its decor view is still attached, so
 * a dismissed dialog reads false.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

public class LockTest extends AppRunner {
	/** types the password into the lock dialog on screen and presses OK */
	private AlertDialog enter(String pwd) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.need_pwd)).setText(pwd);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dlg;
	}

	private boolean onScreen(AlertDialog dlg) {
		return dlg.getWindow().getDecorView().isAttachedToWindow();
	}

	/** turns the lock on with the password through About and Security */
	private void turnLockOn(String pwd) {
		touch(view(R.id.back_main_2));
		// The menu's grid is reached through g_data.menuWindow, and the looper is idled so its
		// children exist before entry 5, About, is clicked.
		GridView grid = g_data.menuWindow.getContentView().findViewById(R.id.gridView);
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		touch(view(R.id.need_code));
		((EditText) view(R.id.new_pwd)).setText(pwd);
		((EditText) view(R.id.sure_pwd)).setText(pwd);
		touch(view(R.id.save));
		settle(200);
	}

	@Test
	public void startAsksForThePassword() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		turnLockOn("1234");

		restart();
		assertNull(view(R.id.device_list));		// still on the splash
		// A wrong password brings the error toast and leaves the dialog up, and the 2300 ms wait
		// shows the splash does not move on.
		AlertDialog dlg = enter("9999");
		assertEquals(string(R.string.pwd_error), toast());
		assertTrue(onScreen(dlg));
		settle(2300);
		assertNull(view(R.id.device_list));

		enter("1234");
		assertFalse(onScreen(dlg));
		settle(300);		// the dialog's watcher starts the app, whose splash then runs
		settle(2300);
		assertTrue(view(R.id.device_list).isShown());
	}

	@Test
	public void returnToTheAppAsksAgain() {
		// The preferences are written before start, so the very first launch is already locked.
		lockOn("1234");
		start();
		AlertDialog atStart = enter("1234");
		settle(300);
		settle(2300);
		assertTrue(view(R.id.add_list).isShown());

		// The whole lifecycle chain imitates leaving the app and returning, and a new dialog
		// instance must then appear.
		controller.pause().stop().restart().start().resume();		// the user leaves and comes back
		settle(0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(atStart, dlg);
		assertTrue(onScreen(dlg));
		// An empty password is refused in the same way as a wrong one.
		enter("");
		assertEquals(string(R.string.pwd_error), toast());
		assertTrue(onScreen(dlg));
		enter("1234");
		assertFalse(onScreen(dlg));
		assertTrue(view(R.id.add_list).isShown());
	}

	/** the lock as Security stores it */
	private void lockOn(String pwd) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("pwd_status", 0).edit().putInt("pwd_working", 1).commit();
		app.getSharedPreferences("pwd_file", 0).edit().putString("pwd", pwd).commit();
	}
}
