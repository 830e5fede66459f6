package com.obvemex.freeeye;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Starts FreeEye as Android does (MainActivity through Robolectric's activity controller) with
 * no recorder saved, and works its pages as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
	static final String CONFIG = "/data/data/com.obvemex.freeeye/databases/freeeye.conf";

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected data g_data;

	@Before
	public void freshApp() {
		// Without the config file the app starts with no recorder saved.
		new File(CONFIG).delete();
		MainActivity.sdkInitialized = false;		// the SDK is set up again from the empty config file
		// These fields are static and would keep their values from the previous test in the same
		// process.
		MainActivity.appStart = false;
		MainActivity.IsShow = false;
		CaptureActivity.IsShow = false;
	}

	/** starts the app and lets the splash pass */
	protected void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		g_data = (data) activity.getApplication();
		settle(2300);
	}

	/** ends the app and starts it again, as a user would after leaving it */
	protected void restart() {
		// Pause, stop and destroy, in the order Android ends an activity.
		controller.pause().stop().destroy();
		MainActivity.sdkInitialized = false;		// a new process sets the SDK up from the saved config file
		start();
	}

	/** lets real time pass for background threads, then runs the main looper */
	protected void settle(long ms) {
		try {
			// The background threads run in real time, so the test sleeps before running what they
			// posted to the main looper.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/** a finger down and up on the view, as the pages' touch listeners expect */
	protected void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Both events are at (1, 1) inside the view, 50 ms apart, so they count as a tap and not a
		// long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** taps Connect on the device list (the selected recorder) and lets the login end */
	protected void connect() {
		touch(view(R.id.device_conn));
		settle(1000);
	}

	/** taps the page's menu button and picks the menu's item (0 devices ... 5 about) */
	protected void menu(View menuButton, int item) {
		touch(menuButton);
		LineGridView grid = g_data.menuWindow.getContentView().findViewById(R.id.gridView);
		// Position and id are both the item number; no cell view is given.
		grid.performItemClick(null, item, item);
		settle(100);
	}

	/** the add form's field in row (0 name, 1 address, 2 port, 3 user, 4 password) */
	protected EditText field(int row) {
		// getChildAt counts only the rows on screen, so the row must be visible.
		return g_data.deviceItemList.getChildAt(row).findViewById(R.id.item_content);
	}

	/** fills the add form (DDNS) and saves it: the device list shows */
	protected void addRecorder(String name, String address, String port, String user, String pwd) {
		field(0).setText(name);
		field(1).setText(address);
		field(2).setText(port);
		field(3).setText(user);
		field(4).setText(pwd);
		touch(view(R.id.save_device));
		settle(100);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String string(int id) {
		return activity.getString(id);
	}
}
