package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

public class PickerTest extends AppRunner {
	/**
	 * The temp device file of one test, deleted after it.
	 */
	File devices;

	@After
	public void forgetDevices() {
		// Cleared so the following tests log in against stubs/devices.txt again.
		System.clearProperty("freeeye.devices");
		if (devices != null)
			devices.delete();
	}

	@Test
	public void dvrPickerViewSavesTheChoiceForTheNextConnectAndBackRestores() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		connectLive();
		touch(view(R.id.switch_channel));
		pick(view(R.id.pipelist), 0);		// Front door off
		pick(view(R.id.pipelist), 4);		// Stockroom on
		// Watch applies the choice: the four channels left on fill the cells.
		touch(view(R.id.watch));
		settle(300);
		String chosen = "[Shop  -  Back yard, Shop  -  " + string(R.string.osd) + "3, Shop  -  Till, Shop  -  Stockroom]";
		assertEquals(chosen, cells());

		// After a restart the saved choice is used by the next connect.
		restart();
		connectLive();
		assertEquals(chosen, cells());

		touch(view(R.id.switch_channel));
		touch(view(R.id.mode_grid));
		pick(view(R.id.pipegrid), 1);		// in the grid: Back yard off, Car park on
		pick(view(R.id.pipegrid), 5);
		// Back drops the changes made in the grid, so the cells stay as chosen.
		touch(view(R.id.back_right));
		settle(300);
		assertEquals(chosen, cells());

		touch(view(R.id.switch_channel));	// the grid is kept, the choice is the one before Back
		assertTrue(view(R.id.pipegrid).isShown());
		touch(view(R.id.watch));
		settle(300);
		assertEquals(chosen, cells());
	}

	@Test
	public void streamPickerShowsChannelsOfTwoDvrs() throws Exception {
		// both DVRs controlling: the picker opens only those (stubs/devices.txt has one)
		useDevices("recorder address=stream.example port=34600 user=admin password=1234 kind=stream playback=yes ptz3d=no",
				"dvr ctrl Gate", "cam 1 Gate in", "cam 2 Gate out",
				"dvr ctrl Warehouse", "cam 1 Loading bay", "cam 2 Aisle A", "cam 3 Aisle B");
		start();
		addRecorder("Depot", "stream.example", "34600", "admin", "1234");
		connectLive();
		assertEquals("[Gate  -  Gate in, Gate  -  Gate out]", cells());

		touch(view(R.id.switch_channel));
		ExpandableListView list = view(R.id.nvr_list);
		pick(list, 0);			// Gate opens: Gate in, Gate out
		pick(list, 2);			// Gate out off
		touch(view(R.id.mode_grid));
		ExpandableListView groups = view(R.id.nvr_grid);
		pick(groups, 2);		// Warehouse opens below Gate's grid: Loading bay, Aisle A, Aisle B
		// Row 3 is Warehouse's channel grid, after Gate's header, Gate's grid and Warehouse's
		// header.
		pick(groups.getChildAt(3).findViewById(R.id.channel_grid), 1);		// Aisle A on
		touch(view(R.id.nvr_list_view));
		settle(300);
		assertEquals("[Gate  -  Gate in, Warehouse  -  Aisle A]", cells());
	}

	@Test
	public void dvrChannelListKeepsItsPlaceWhenOpenedAgain() throws Exception {
		// One recorder line, one DVR line and 16 cameras give enough rows to scroll.
		String[] lines = new String[18];
		lines[0] = "recorder address=mall.example port=34567 user=admin password=admin kind=dvr playback=yes ptz3d=no";
		lines[1] = "dvr - Mall";
		for (int i = 1; i <= 16; i++)
			lines[i + 1] = "cam " + i;
		useDevices(lines);
		start();
		addRecorder("Mall", "mall.example", "34567", "admin", "admin");
		connectLive();
		touch(view(R.id.switch_channel));
		ListView list = view(R.id.pipelist);
		dragUp(list, 400);
		int first = list.getFirstVisiblePosition(), top = list.getChildAt(0).getTop();
		// The drag must have scrolled, or the checks below would prove nothing.
		assertTrue(first > 0);

		touch(view(R.id.back_right));
		touch(view(R.id.switch_channel));
		list = view(R.id.pipelist);
		assertEquals(first, list.getFirstVisiblePosition());
		// Both the first row and its pixel offset must come back.
		assertEquals(top, list.getChildAt(0).getTop());
	}

	/** the simulated recorders of this test, for the logins that follow */
	private void useDevices(String... lines) throws Exception {
		// One temp file per test; forgetDevices deletes it.
		devices = File.createTempFile("devices", ".txt");
		Files.write(devices.toPath(), String.join("\n", lines).getBytes());
		System.setProperty("freeeye.devices", devices.getPath());
	}

	/** a finger moved up the list slowly and held still before it lifts, so the list rests */
	private void dragUp(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts dy/2 below the middle so it ends dy/2 above it; with dy 400 that is from +200 to
		// -200.
		int x = v.getWidth() / 2, y = v.getHeight() / 2 + dy / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
		// A last move 500 ms later at the same place leaves no speed for a fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** connects from the device list and checks that the live page came */
	private void connectLive() {
		connect();
		assertEquals(string(R.string.login_success), toast());
	}

	/** a tap on the row or cell at this position */
	private void pick(AbsListView list, int position) {
		// Idle first, so a list just shown has its rows.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes the on-screen index, so the first visible position is subtracted.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String cells() {
		GridView grid = view(R.id.all_video);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			CharSequence name = ((TextView) grid.getChildAt(i).findViewById(R.id.channel_txt)).getText();
			// Empty cells are left out, so the string lists only the chosen channels.
			if (name.length() > 0)
				sb.append(sb.length() == 0 ? "" : ", ").append(name);
		}
		return "[" + sb + "]";
	}
}
