/*
 * Robolectric tests of recorded-video browsing, each starting at the date page that openDatePage
 * reaches by adding a recorder, connecting and picking an item in the live page's menu grid. They
 * check the calendar's cells and marked days while paging months, that a DVR choice marks the
 * month shown rather than the current one, and that the time ruler's spans and the playback clock,
 * read with JniFun.updatePBTime, follow pause, a drag and four-times speed.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.YearMonth;
import java.util.Arrays;

import org.junit.Test;

import com.obvemex.freeeye.playback.CalendarView;
import com.obvemex.freeeye.playback.HScrollView;
import com.obvemex.freeeye.playback.MyTextView;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;

public class PlaybackTest extends AppRunner {
	/** dvr.example records on every day but the 11th, 13th and 14th */
	static final int[] NO_RECORDING = { 11, 13, 14 };

	@Test
	public void datePageMarksRecordedDaysAndOpensTheTouchedDay() {
		openDatePage("dvr.example", "34567", "admin");
		CalendarView cal = view(R.id.calendarView1);
		YearMonth month = YearMonth.now();
		assertMonth(cal, month);

		touch(view(R.id.next_month));
		assertMonth(cal, month.plusMonths(1));
		touch(view(R.id.last_month));
		touch(view(R.id.last_month));
		assertMonth(cal, month.minusMonths(1));

		touch(view(R.id.look_back));
		assertEquals(string(R.string.please_chooose_a_date), toast());

		touchDay(cal, 12);
		touch(view(R.id.look_back));
		settle(100);
		assertTrue(view(R.id.back_video).isShown());
		assertEquals(12, g_data.time.day);
		assertEquals(month.minusMonths(1).getMonthValue(), g_data.time.month);
		assertEquals(4, ((MyTextView) view(R.id.def_text)).posItemNum);		// the 12th's spans
	}

	@Test
	public void dvrChoiceMarksTheShownMonth() {
		// a month of another length than this one, which the page reopens at
		YearMonth now = YearMonth.now();
		// In August, July also has 31 days, so back is false and the test goes to September's 30;
		// no three months in a row share a length, so the shown month always differs from this
		// one.
		boolean back = now.minusMonths(1).lengthOfMonth() != now.lengthOfMonth();
		openDatePage("stream.example", "34600", "1234");
		CalendarView cal = view(R.id.calendarView1);
		touch(view(back ? R.id.last_month : R.id.next_month));
		((Spinner) view(R.id.nvr_spinner1)).setSelection(1);		// Warehouse
		settle(100);
		((Spinner) view(R.id.channel_spinner1)).setSelection(1);		// Aisle A
		touchDay(cal, 1);
		touch(view(R.id.look_back));
		settle(100);
		touch(view(R.id.chg_day));
		settle(100);
		cal = view(R.id.calendarView1);
		((Spinner) view(R.id.nvr_spinner1)).setSelection(1);		// the same DVR picked again
		settle(100);
		assertEquals(1, ((Spinner) view(R.id.channel_spinner1)).getSelectedItemPosition());		// kept

		((Spinner) view(R.id.nvr_spinner1)).setSelection(0);
		settle(100);
		((Spinner) view(R.id.nvr_spinner1)).setSelection(1);		// Warehouse records every day
		settle(100);
		// With every day marked, the count equals the shown month's length, which differs from the
		// current month's, so marks taken for the wrong month fail here.
		assertEquals(now.plusMonths(back ? -1 : 1).lengthOfMonth(), cal.days);
	}

	@Test
	public void playbackTimeLineFollowsPauseJumpAndSpeed() {
		openDatePage("dvr.example", "34567", "admin");
		touchDay((CalendarView) view(R.id.calendarView1), 5);
		touch(view(R.id.look_back));
		settle(100);

		// the day's five spans (one an alarm) on the 2400 px ruler, after half a screen
		MyTextView ruler = view(R.id.def_text);
		assertEquals(5, ruler.posItemNum);
		float half = ruler.scrWidth / 2;
		float[] pos = Arrays.copyOf(pos(ruler), 6);
		// Read as triples of start x, end x and alarm flag; at 100 px an hour the first span runs
		// 0:00 to 6:30 and the alarm one starts at 6:39:36.
		assertArrayEquals(new float[] { half, half + 650, 0, half + 666, half + 691, 1 }, pos, 0);

		settle(1700);
		int t = JniFun.updatePBTime(g_data.servId);
		// The first span starts at 0:00, so after 1.7 s the clock reads second 1 or later.
		assertTrue("clock runs: " + t, t >= 1);
		HScrollView cursor = view(R.id.def_scro);
		assertTrue(cursor.curTime, cursor.curTime.startsWith("0:00:0"));

		view(R.id.chg_oper_b).performClick();
		t = JniFun.updatePBTime(g_data.servId);
		settle(1200);
		assertEquals(t, JniFun.updatePBTime(g_data.servId));
		view(R.id.chg_oper_b).performClick();

		// drag the ruler to 12:00 (1200 px) and let go
		HorizontalScrollView line = view(R.id.scro);
		long now = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		line.scrollTo(1200, 0);
		line.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		t = JniFun.updatePBTime(g_data.servId);
		// 1200 px is 43200 s, 12:00; the ten-second window allows for the clock running on after
		// the jump.
		assertTrue("jumped: " + t, t >= 43200 && t < 43210);

		view(R.id.set_speed).performClick();
		view(R.id.speed_4).performClick();
		t = JniFun.updatePBTime(g_data.servId);
		settle(2000);
		int d = JniFun.updatePBTime(g_data.servId) - t;
		// At four times, 2 s adds about 8; 6 leaves room for timing and for both reads being
		// truncated to whole seconds.
		assertTrue("four times the pace: " + d, d >= 6);
	}

	private void openDatePage(String address, String port, String pwd) {
		start();
		addRecorder("Shop", address, port, "admin", pwd);
		touch(view(R.id.device_conn));
		settle(1500);
		assertTrue(view(R.id.pipe_text).isShown());
		touch(view(R.id.pipe_text));		// the live page's menu
		LineGridView grid = g_data.menuWindow.getContentView().findViewById(R.id.gridView);
		grid.performItemClick(null, 2, 0);
		settle(600);
	}

	/** the calendar shows month with the recorded days marked */
	private void assertMonth(CalendarView cal, YearMonth month) {
		// DayOfWeek numbers Monday 1 to Sunday 7, so % 7 makes Sunday 0; a month starting on a
		// Wednesday has 3 cells before day 1.
		int start = month.atDay(1).getDayOfWeek().getValue() % 7;		// cells before day 1, Sunday first
		assertEquals(start, cal.curStartIndex);
		assertEquals(start + month.lengthOfMonth(), cal.curEndIndex);
		int[] marked = new int[month.lengthOfMonth() - NO_RECORDING.length];
		for (int day = 1, n = 0; day <= month.lengthOfMonth(); day++)
			if (Arrays.binarySearch(NO_RECORDING, day) < 0)
				marked[n++] = day - 1;
		assertArrayEquals(marked, Arrays.copyOf(cal.data_have_video, cal.days));
		assertEquals(month.getMonthValue(), g_data.time.month);
	}

	/** a finger down and up on the day's cell */
	private void touchDay(CalendarView cal, int day) {
		float w = cal.getWidth() / 7f, h = cal.getHeight() / 7f;
		int cell = cal.curStartIndex + day - 1;
		// Columns are a seventh of the width and y skips one row; with 3 leading cells, day 12 is
		// cell 14, column 0, row 2, touched at (0.5w, 3.5h).
		float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 1.5f) * h;
		long t = SystemClock.uptimeMillis();
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float[] pos(MyTextView ruler) {
		try {
			// pos is private, so it is read by reflection; if the field is renamed this throws a
			// RuntimeException.
			Field f = MyTextView.class.getDeclaredField("pos");
			f.setAccessible(true);
			return (float[]) f.get(ruler);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
