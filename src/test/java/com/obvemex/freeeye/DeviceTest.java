/*
 * Robolectric tests of the recorder list and its add and edit form. They cover adding and
 * selecting recorders, connecting to the live page, a failed login, editing, deleting by slide or
 * long press, and the form's field checks. Logins run on their own thread, so tests either settle
 * for a fixed time or poll with waitFor. press leaves the main looper idle to model a tap whose
 * result comes later. Saved channels are counted straight from the LastVideoMsg table, and camera
 * names are gathered from every channel_txt view in the window.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

public class DeviceTest extends AppRunner {
	@Test
	public void addedRecorderIsListedAndSelected() {
		start();
		addRecorder("Store", "dvr.example", "34567", "admin", "admin");
		touch(view(R.id.add_mechine));
		settle(100);
		assertEquals("Dev_2", field(0).getText().toString());		// the form's defaults
		assertEquals("34567", field(2).getText().toString());
		assertEquals("admin", field(3).getText().toString());
		assertEquals("admin", field(4).getText().toString());
		field(1).setText("lobby.example");
		ListView form = g_data.deviceItemList;		// the keyboard opens: the form lays out its rows anew
		form.getLayoutParams().height = form.getHeight() - 1;
		form.requestLayout();
		settle(0);
		// The typed address must survive the form laying out its rows again.
		assertEquals("lobby.example", field(1).getText().toString());
		touch(view(R.id.save_device));
		settle(100);

		assertEquals(2, list().getCount());
		assertEquals("Store", rowText(0, R.id.another_name));
		assertEquals("dvr.example", rowText(0, R.id.work_ip));
		assertEquals("Dev_2", rowText(1, R.id.another_name));
		assertEquals("lobby.example", rowText(1, R.id.work_ip));
		assertEquals(1, g_data.ipItemId);		// the one just added
		// Touching the first row's body selects it.
		touch(list().getChildAt(0).findViewById(R.id.move_item));
		assertEquals(0, g_data.ipItemId);
	}

	@Test
	public void connectFromListShowsLivePageWithCameraNames() {
		start();
		addRecorder("Store", "dvr.example", "34567", "admin", "admin");
		// press, not touch, so the progress dialog is still up and the login unfinished when back
		// is pressed.
		press(view(R.id.device_conn));
		ShadowDialog.getLatestDialog().onBackPressed();		// the user gives up before the login ends
		waitFor(() -> savedChannelRows("Store") == 1);		// the login ends after all
		settle(100);
		assertTrue(list().isShown());		// and its late result is dropped
		assertNotEquals(string(R.string.login_success), toast());

		press(view(R.id.device_conn));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());		// the progress dialog
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string(R.string.login_success), toast());
		assertTrue(view(R.id.all_video).isShown());
		// Each cell reads recorder name, dash, camera name. The unnamed third camera shows the osd
		// string followed by its number.
		assertEquals("[Shop  -  Front door, Shop  -  Back yard, Shop  -  " + string(R.string.osd) + "3, Shop  -  Till]",
				cameraNames().toString());		// the first four of six cameras
	}

	@Test
	public void wrongPasswordGivesLoginFailAndDeviceList() {
		start();
		field(0).setText("Store");
		field(1).setText("dvr.example");
		// Name, address and password are set; port and user keep the form's defaults.
		field(4).setText("wrong");
		view(R.id.msg_conn).performClick();		// connect from the form: it saves, then logs in
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string(R.string.login_fail), toast());
		assertTrue(list().isShown());
		assertEquals("Store", rowText(0, R.id.another_name));
	}

	@Test
	public void editFillsFormFromSdkAndForgetsSavedChannels() {
		start();
		addRecorder("Store", "dvr.example", "34567", "admin", "admin");
		touch(view(R.id.device_conn));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, savedChannelRows("Store"));		// the live page saved its channels
		restart();

		touch(list().getChildAt(0).findViewById(R.id.move_item));
		touch(view(R.id.device_edit));
		settle(100);
		assertEquals("Store", field(0).getText().toString());
		assertFalse(field(0).isFocusable());		// the name stays fixed
		assertEquals("dvr.example", field(1).getText().toString());
		assertEquals("34567", field(2).getText().toString());
		assertEquals("admin", field(3).getText().toString());
		assertEquals("admin", field(4).getText().toString());

		field(1).setText("lobby.example");
		field(3).setText("guest");
		field(4).setText("guest");
		touch(view(R.id.save_device));
		settle(100);
		assertEquals(1, list().getCount());
		assertEquals("lobby.example", rowText(0, R.id.work_ip));
		// Saving the edit drops the channels saved for this recorder.
		assertEquals(0, savedChannelRows("Store"));
		touch(view(R.id.device_conn));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The new login reaches a recorder with two named cameras, and the next two cells are
		// blank.
		assertEquals("[Lobby  -  Entrance, Lobby  -  Lifts, , ]", cameraNames().subList(0, 4).toString());
	}

	@Test
	public void slideRowToDeleteArrowDeletesIt() {
		start();
		addRecorder("Store", "dvr.example", "34567", "admin", "admin");
		touch(view(R.id.add_mechine));
		settle(100);
		addRecorder("Gate", "stream.example", "34600", "admin", "1234");

		View row = list().getChildAt(0).findViewById(R.id.move_item);
		// A leftward drag from x = 300 to x = 20.
		slide(row, 300, 20);
		assertTrue(g_data.ifOpened);		// the row stays open at its delete arrow
		list().getChildAt(0).findViewById(R.id.del_arrow).performClick();
		settle(50);
		assertEquals(1, list().getCount());
		assertEquals("Gate", rowText(0, R.id.another_name));
		// With row 0 deleted, the other recorder moves to index 0 and keeps the selection.
		assertEquals(0, g_data.ipItemId);		// Gate stays selected

		restart();
		assertEquals(1, list().getCount());
		assertEquals("Gate", rowText(0, R.id.another_name));
	}

	@Test
	public void longPressOpensDeletePopup() {
		start();
		addRecorder("Store", "dvr.example", "34567", "admin", "admin");
		View row = list().getChildAt(0).findViewById(R.id.move_item);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// The finger stays down for 1.1 s with no ACTION_UP, long enough for the long press to
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(g_data.delWindow.isShowing());
		g_data.delWindow.getContentView().findViewById(R.id.del_txt).performClick();
		assertFalse(g_data.delWindow.isShowing());
		assertEquals(0, list().getCount());
		// -1 once no recorder is left to select.
		assertEquals(-1, g_data.ipItemId);
	}

	@Test
	public void formChecksEachField() {
		start();
		field(0).setText("");
		touch(view(R.id.save_device));
		assertEquals(string(R.string.sev_name_not_null), toast());
		field(0).setText("Store");
		field(1).setText("dvr.example");
		// A port beyond the 16-bit range and a non-numeric port both get port_error.
		field(2).setText("70000");
		touch(view(R.id.save_device));
		assertEquals(string(R.string.port_error), toast());
		field(2).setText("34a");
		touch(view(R.id.save_device));
		assertEquals(string(R.string.port_error), toast());

		((Spinner) view(R.id.choice_net)).setSelection(1);		// SN
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view(R.id.choice_server).isShown());
		// A 13-digit SN is refused; the 14-digit one below passes.
		field(1).setText("1234567890120");
		field(2).setText("34567");
		touch(view(R.id.save_device));
		assertEquals(string(R.string.ip_not_fit), toast());
		field(1).setText("12345678901202");
		touch(view(R.id.save_device));
		settle(100);
		assertTrue(list().isShown());

		touch(view(R.id.add_mechine));
		settle(100);
		field(0).setText("Store");
		touch(view(R.id.save_device));
		// A second recorder named Store is refused, and the form stays open.
		assertEquals(string(R.string.device_was_uesd), toast());
		assertTrue(view(R.id.add_list).isShown());
	}

	/** a tap whose result is not yet let in: the main looper does not run */
	private void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** lets time pass until the condition holds (a login runs on its own thread) */
	private void waitFor(BooleanSupplier condition) {
		// Gives up after 100 rounds of 50 ms, about 5 s, without failing; the caller's next
		// assertion then shows the timeout.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			settle(50);
	}

	/** a finger dragged sideways over the view */
	private void slide(View v, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		// Five evenly spaced moves 20 ms apart. From 300 to 20 they pass 244, 188, 132, 76 and 20.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	/** rows of the channels saved for the recorder of that name */
	private int savedChannelRows(String name) {
		// A fresh helper over the app's database; the cursor and the database are closed before
		// returning.
		SQLiteDatabase db = new ChannelSqlite(activity).getReadableDatabase();
		Cursor c = db.query("LastVideoMsg", null, "ServerName = ?", new String[] { name }, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private ListView list() {
		return view(R.id.device_list);
	}

	private String rowText(int row, int id) {
		return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
	}

	/** the camera names on the live page's cells */
	private List<String> cameraNames() {
		List<String> names = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), names);
		return names;
	}

	/**
	 * Depth-first walk over the whole view tree, so names come in layout order.
	 */
	private void collect(View v, List<String> names) {
		if (v.getId() == R.id.channel_txt)
			names.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), names);
	}
}
