package com.obvemex.freeeye.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvemex.freeeye.data;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar of the playback date page: a row of weekday names over 6 weeks of 7 cells,
 * Sunday first. Cells are counted from 0 at the top left; the days of the shown month are the
 * cells from curStartIndex up to, not including, curEndIndex. ChooseDateWindow fills days and
 * data_have_video with the 0-based days that have recordings, and those days are marked.
 */
public class CalendarView extends View 
{
	/** number of valid entries in data_have_video */
	public int days = 0;
	/** 0-based days of the shown month that have recordings */
	public int[] data_have_video = new int[31];
	/** cell the user touched last, -1 before any touch and after a change of month */
	public int downIndex = -1;
	/** cells before day 1 */
	public int curStartIndex = 0;
	/** curStartIndex plus the number of days of the month */
	public int curEndIndex = 0;
	
	final int COLS = 7;
	/**
	 * Six weeks always suffice: a 31-day month starting on a Saturday fills cells 6 to 36, and
	 * cell 36 is in the sixth week.
	 */
	final int WEEKS = 6;
	
	data g_data;
	Date m_CurDate;
	Calendar m_Calendar;
	String[] m_WeekText;
	Paint m_Paint;
	
	/**
	 * Opens at the month of data.LastSelectedDate when it is set, else at today, as
	 * ChooseDateWindow does.
	 */
	public CalendarView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		g_data = (data) context.getApplicationContext();
		m_Calendar = Calendar.getInstance();
		if (null == g_data.LastSelectedDate) 
		{
			m_CurDate = new Date(System.currentTimeMillis());
		}
		else 
		{
			// This Date is only read: moving the month takes a new Date from the Calendar.
			m_CurDate = g_data.LastSelectedDate;
		}
		// getShortWeekdays() is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
		String[] weekdays = DateFormatSymbols.getInstance(getResources().getConfiguration().locale).getShortWeekdays();
		m_WeekText = new String[COLS];
		for (int i = 0; i < COLS; i++) 
		{
			// Element 0 of getShortWeekdays() is empty, so the names start at index 1.
			m_WeekText[i] = weekdays[Calendar.SUNDAY + i];
		}
		m_Paint = new Paint();
		m_Paint.setAntiAlias(true);
		m_Paint.setTextAlign(Paint.Align.CENTER);
		CalcMonth();
	}
	
	/**
	 * Sets curStartIndex and curEndIndex for the month of m_CurDate.
	 */
	private void CalcMonth() 
	{
		m_Calendar.setTime(m_CurDate);
		m_Calendar.set(Calendar.DAY_OF_MONTH, 1);
		// A month whose first day is a Wednesday gives DAY_OF_WEEK 4, so 3 empty cells; with 30
		// days curEndIndex is 33.
		curStartIndex = m_Calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		curEndIndex = curStartIndex + m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	public void clickLeftMonth() 
	{
		ChangeMonth(-1);
	}
	
	public void clickRightMonth() 
	{
		ChangeMonth(1);
	}
	
	/**
	 * A touched day belongs to the month it was touched in, so the selection is cleared.
	 */
	private void ChangeMonth(int flag) 
	{
		m_Calendar.setTime(m_CurDate);
		// Day 1 is set first, so m_CurDate becomes the first day of the new month.
		m_Calendar.set(Calendar.DAY_OF_MONTH, 1);
		m_Calendar.add(Calendar.MONTH, flag);
		m_CurDate = m_Calendar.getTime();
		downIndex = -1;
		CalcMonth();
		invalidate();
	}
	
	private boolean HasVideo(int day) 
	{
		// Only the first days entries are valid; the rest of the array may hold older values.
		for (int i = 0; i < days; i++) 
		{
			if (data_have_video[i] == day) 
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Square cells when the layout leaves the height open: one header row and 6 weeks.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A width of 700 gives 100 per cell and asks for 700 for the 7 rows; resolveSize keeps a
		// fixed or smaller height from the layout.
		int height = resolveSize(width / COLS * (WEEKS + 1), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		float cellW = (float) getWidth() / COLS;
		float cellH = (float) getHeight() / (WEEKS + 1);
		canvas.drawColor(Color.WHITE);
		
		// weekday names
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), cellH, m_Paint);
		m_Paint.setTextSize(cellH * 0.35f);
		m_Paint.setColor(Color.DKGRAY);
		for (int i = 0; i < COLS; i++) 
		{
			// ascent is negative, so half of ascent + descent puts the text in the middle of the
			// cell.
			canvas.drawText(m_WeekText[i], cellW * i + cellW / 2, cellH / 2 - (m_Paint.ascent() + m_Paint.descent()) / 2, m_Paint);
		}
		
		// days: a recorded day has an orange cell and a dot, the touched day is filled blue
		m_Paint.setTextSize(cellH * 0.4f);
		for (int index = curStartIndex; index < curEndIndex; index++) 
		{
			int day = index - curStartIndex;
			float left = cellW * (index % COLS);
			// The +1 skips the weekday row. Index 10 is column 3 of the grid's second week.
			float top = cellH * (index / COLS + 1);
			boolean hasVideo = HasVideo(day);
			// The touched colour wins over the recorded colour; the dot is still drawn below.
			if (index == downIndex) 
			{
				m_Paint.setColor(data.COLOR_MAIN);
				canvas.drawRect(left, top, left + cellW, top + cellH, m_Paint);
			}
			else if (hasVideo) 
			{
				m_Paint.setColor(0xFFFFE0B2);
				canvas.drawRect(left, top, left + cellW, top + cellH, m_Paint);
			}
			if (hasVideo) 
			{
				m_Paint.setColor(0xFFFF6600);
				canvas.drawCircle(left + cellW / 2, top + cellH * 0.85f, cellH * 0.07f, m_Paint);
			}
			m_Paint.setColor(index == downIndex ? Color.WHITE : Color.BLACK);
			canvas.drawText(Integer.toString(day + 1), left + cellW / 2, top + cellH / 2 - (m_Paint.ascent() + m_Paint.descent()) / 2, m_Paint);
		}
		
		// lines between the cells
		m_Paint.setColor(Color.LTGRAY);
		for (int i = 1; i <= WEEKS; i++) 
		{
			canvas.drawLine(0, cellH * i, getWidth(), cellH * i, m_Paint);
		}
		for (int i = 1; i < COLS; i++) 
		{
			canvas.drawLine(cellW * i, cellH, cellW * i, getHeight(), m_Paint);
		}
	}
	
	/**
	 * The cell under the lifted finger becomes downIndex; a day of the shown month is also kept in
	 * data.LastSelectedDate, so the page reopens at this month.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			float cellW = (float) getWidth() / COLS;
			float cellH = (float) getHeight() / (WEEKS + 1);
			// The -1 drops the weekday row, so a touch there gives -1.
			int row = (int) (event.getY() / cellH) - 1;
			int col = (int) (event.getX() / cellW);
			// the weekday row and touches outside the grid are no cell
			if (row < 0 || row >= WEEKS || col < 0 || col >= COLS) 
			{
				break;
			}
			// A cell outside the month's days still becomes downIndex, but it is not drawn and
			// leaves LastSelectedDate as it was.
			downIndex = row * COLS + col;
			if (downIndex >= curStartIndex && downIndex < curEndIndex) 
			{
				m_Calendar.setTime(m_CurDate);
				// With downIndex 10 and curStartIndex 3 this is day 8.
				m_Calendar.set(Calendar.DAY_OF_MONTH, downIndex + 1 - curStartIndex);
				g_data.LastSelectedDate = m_Calendar.getTime();
			}
			invalidate();
			break;
		default:
			break;
		}
		// True on ACTION_DOWN is what makes the ACTION_UP come to this view.
		return true;
	}
}
