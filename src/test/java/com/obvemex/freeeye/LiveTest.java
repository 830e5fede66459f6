/*
 * Drives the live page after connecting to the Shop recorder: the cell layout in four, nine and
 * single-cell modes, the snapshot, audio, talk, PTZ and electronic-zoom buttons, and dragging
 * cells. Recorder commands are observed by capturing System.out while steps run and keeping only
 * lines that begin with "[recorder ". Gestures are built by hand as MotionEvents with explicit
 * pointers and times. The main looper is idled, or the clock is moved on through settle, so that
 * delayed handlers run before each assertion.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.obvemex.freeeye.preview.DragVideoGridView;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

public class LiveTest extends AppRunner {
	/**
	 * The snapshot test compares this folder's listing before and after the button is pressed, so
	 * files already there do not change its count.
	 */
	static final File IMAGES = new File("/sdcard/freeeye/images");

	@Test
	public void liveViewShowsCamerasInFourAndNineAndOneCameraOnDoubleTap() {
		connectShop();
		// The default mode shows four cells, and the third channel's label is the osd string
		// followed by its number.
		assertEquals("[Shop  -  Front door, Shop  -  Back yard, Shop  -  " + string(R.string.osd) + "3, Shop  -  Till]", cells());

		touch(view(R.id.mode9));
		assertEquals(3, grid().getNumColumns());
		// Nine mode adds five cells with empty labels after the four channels, and cells() keeps
		// those blanks.
		assertEquals("[Shop  -  Front door, Shop  -  Back yard, Shop  -  " + string(R.string.osd) + "3, Shop  -  Till, , , , , ]", cells());
		touch(view(R.id.mode4));
		assertEquals(2, grid().getNumColumns());
		assertEquals(4, grid().getChildCount());

		// Two taps on the same cell form a double tap, which leaves only that channel in a single
		// column.
		tapCell(1);
		tapCell(1);
		settle(800);		// each tap is judged 400 ms after it
		assertEquals(1, grid().getNumColumns());
		assertEquals("[Shop  -  Back yard]", cells());
	}

	@Test
	public void snapshotListenTalkAndPtzZoomReachTheRecorder() {
		connectShop();
		List<String> before = images();
		touch(view(R.id.pic_oper));
		List<String> taken = images();
		taken.removeAll(before);
		assertEquals(1, taken.size());		// of Front door, the selected cell: DVR 1 channel 1
		assertTrue(taken.get(0).endsWith("_1_1.jpg"));
		new File(IMAGES, taken.get(0)).delete();

		// Each button is pressed twice, once to switch on and once to switch off, so four recorder
		// lines are expected.
		String said = recorderLines(() -> {
			touch(view(R.id.voice_oper));
			assertTrue(g_data.voiceStatus);
			touch(view(R.id.voice_oper));
			touch(view(R.id.speak_oper));
			assertTrue(g_data.SpeakOn);
			touch(view(R.id.speak_oper));
		});
		// Audio on names the DVR and the channel, audio off names only the DVR, and talk names
		// only the channel.
		assertEquals("audio on: DVR 1 channel 1|audio off: DVR 1|talk on: channel 1|talk off|", said);
		assertFalse(g_data.voiceStatus || g_data.SpeakOn);

		touch(view(R.id.ctl_oper));
		assertTrue(g_data.highSpeedBallMode);
		assertEquals("[Shop  -  Front door]", cells());
		// In PTZ mode a pinch apart on the grid sends zoom in and then, when the fingers lift,
		// zoom stop.
		said = recorderLines(() -> pinchOut(grid()));
		assertEquals("PTZ zoom in: DVR 1 channel 1|PTZ zoom stop: DVR 1 channel 1|", said);

		// a drag that pans, lifted back where it began, still stops the pan
		said = recorderLines(() -> {
			long t = SystemClock.uptimeMillis();
			int cx = grid().getWidth() / 2, cy = grid().getHeight() / 2;
			grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx, cy));
			for (int dx = 40; dx <= 120; dx += 40)
				grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, cx + dx, cy));
			// The last move returns to 2 px right of the start, so the net drag is tiny, yet
			// lifting must still stop the pan.
			grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, cx + 2, cy));
			grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, cx + 2, cy));
			shadowOf(Looper.getMainLooper()).idle();
		});
		// The pan line carries the drag amount, which varies, so only its start and the stop line
		// are compared.
		assertTrue(said, said.startsWith("PTZ pan right: DVR 1 channel 1 (drag "));
		assertTrue(said, said.endsWith("|PTZ stop pan right: DVR 1 channel 1|"));
	}

	@Test
	public void electronicZoomFollowsThePinchBothWays() {
		connectShop();
		touch(view(R.id.ee_oper));
		assertTrue(g_data.fourXEEFlag);
		View video = grid().getChildAt(0).findViewById(R.id.video_item);
		int full = grid().getWidth();
		long t = SystemClock.uptimeMillis();
		int cx = full / 2, cy = grid().getHeight() / 2;
		grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx - 50, cy));
		// Second finger down: the pointer index 1 is shifted into the action's index bits, and
		// both fingers' positions are given.
		grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 50, cy, cx + 50, cy));
		for (int d = 70; d <= 150; d += 20)		// apart: from the third step on it follows the fingers
			grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy));
		// At the second finger's down the fingers are 100 px apart; the moves widen this to 140,
		// 180, 220, 260 and 300 px.
		int enlarged = video.getLayoutParams().width;
		assertTrue(full + " -> " + enlarged, enlarged > full && enlarged < 2 * full);
		// The gaps here are 280, 260 and 240 px, each narrower than the 300 px reached above.
		for (int d = 140; d >= 120; d -= 10)		// then together: the third step makes it smaller
			grid().dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy));
		int pinched = video.getLayoutParams().width;
		// Pinching back in may shrink the video but never below the grid's full width.
		assertTrue(enlarged + " -> " + pinched, pinched < enlarged && pinched >= full);
	}

	@Test
	public void firstCellDraggedOntoAnotherSwapsWithIt() {
		connectShop();
		// Holding cell 0 and dropping it on cell 3 swaps Front door and Till.
		dragCell(0, 3, MotionEvent.ACTION_UP);
		assertEquals("[Shop  -  Till, Shop  -  Back yard, Shop  -  " + string(R.string.osd) + "3, Shop  -  Front door]", cells());

		// a drag that the page takes over (cancelled) puts the cell back where it was
		dragCell(1, 2, MotionEvent.ACTION_CANCEL);
		// mDragMode is read directly to confirm the cancelled drag left drag mode.
		assertFalse(((DragVideoGridView) grid()).mDragMode);
		assertEquals(View.VISIBLE, grid().getChildAt(1).getVisibility());
		assertEquals("[Shop  -  Till, Shop  -  Back yard, Shop  -  " + string(R.string.osd) + "3, Shop  -  Front door]", cells());
	}

	/** holds a cell until it lifts, moves it over another and ends the gesture with endAction */
	private void dragCell(int from, int to, int endAction) {
		// Cell views are taken before the drag starts, so their positions give the start and drop
		// points.
		View a = grid().getChildAt(from), b = grid().getChildAt(to);
		long t = SystemClock.uptimeMillis();
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 50, a.getTop() + 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));		// held: the cell lifts
		// The move and the end carry times 1200 and 1300 ms after the down, after the held period,
		// and land 50 px inside the target cell.
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, b.getLeft() + 50, b.getTop() + 50, 0));
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, endAction, b.getLeft() + 50, b.getTop() + 50, 0));
		// Lets the swap or the return of the cell finish before the caller reads the labels.
		settle(500);
	}

	/** adds the Shop DVR, connects to it from the device list and waits for the live page */
	private void connectShop() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		connect();
		assertEquals(string(R.string.login_success), toast());
		settle(300);		// the cells' loading threads and the stream poll report back
	}

	private static List<String> images() {
		// File.list returns null when the folder does not exist, and that case is treated as no
		// files.
		String[] names = IMAGES.list();
		// The list is copied into an ArrayList because removeAll on the fixed-size list from
		// Arrays.asList fails when it has to remove something.
		return new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
	}

	private GridView grid() {
		return view(R.id.all_video);
	}

	private String cells() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid().getChildCount(); i++)
			sb.append(i == 0 ? "" : ", ").append(((TextView) grid().getChildAt(i).findViewById(R.id.channel_txt)).getText());
		return "[" + sb + "]";
	}

	private void tapCell(int position) {
		View cell = grid().getChildAt(position);
		// The centre of the cell in the grid's coordinates, which is what the grid's own
		// dispatchTouchEvent expects.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger lifts 50 ms after it goes down, well under the 1100 ms hold that dragCell
		// uses to lift a cell.
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** two fingers put down on the middle of the view and moved apart, then lifted */
	private void pinchOut(View v) {
		long t = SystemClock.uptimeMillis();
		int cx = v.getWidth() / 2, cy = v.getHeight() / 2;
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx - 20, cy));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 20, cy, cx + 20, cy));
		for (int d = 40; d <= 200; d += 40)
			v.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 200, cy, cx + 200, cy));
		v.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, cx - 200, cy));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a touch event with one finger at (x, y) and a second at (x2, y2) when given */
	private static MotionEvent event(long down, int action, int... xy) {
		// xy holds x,y pairs, so four values make two pointers with ids 0 and 1; an odd last value
		// is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event of a gesture shares the given down time, and its event time is now. The two
		// 1s are the x and y precision; meta state, buttons, device, edge flags, source and flags
		// are all zero.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** what the stand-in told the recorder while the steps ran, one "|"-ended line each */
	private static String recorderLines(Runnable steps) {
		// The real stream is kept so the finally block can restore it even when an assertion
		// inside steps fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The capturing stream flushes automatically, so every printed line reaches buf before it
		// is read.
		System.setOut(new PrintStream(buf, true));
		try {
			steps.run();
		} finally {
			System.setOut(out);
		}
		StringBuilder sb = new StringBuilder();
		for (String line : buf.toString().split("\n"))
			if (line.startsWith("[recorder "))
				sb.append(line.substring(line.indexOf("] ") + 2)).append('|');
		return sb.toString();
	}
}
