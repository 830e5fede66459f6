package com.obvemex.freeeye;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid with m_Col columns and lines of m_Color drawn between its cells. The page sets both fields
 * after inflating the grid; the columns are taken up at the next measure.
 */
public class LineGridView extends GridView 
{
	public int m_Col = 0;
	public int m_Color = 0;
	Paint m_LinePaint;
	
	public LineGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_LinePaint = new Paint();
		m_LinePaint.setStyle(Paint.Style.STROKE);
		m_LinePaint.setStrokeWidth(1);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// 0 keeps the columns of the layout
		if (m_Col > 0) 
		{
			// The column count is set before super.onMeasure, so it already counts in this
			// measure.
			setNumColumns(m_Col);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * A cell gets a line on its right unless it ends its row or is the last item, and a line under
	 * it unless it is in the last row, so lines only run between cells.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
		if (m_Col <= 0) 
		{
			return;
		}
		m_LinePaint.setColor(m_Color);
		int count = getCount();
		// With 7 items in 3 columns lastRow is 2, so only items 0 to 5 get a line under them. With
		// 0 items it is 0 and there are no cells.
		int lastRow = (count - 1) / m_Col;
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) 
		{
			View cell = getChildAt(i);
			// The children are the visible cells in order, so child i shows adapter position first
			// + i.
			int pos = first + i;
			if ((pos % m_Col) < (m_Col - 1) && pos < (count - 1)) 
			{
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), m_LinePaint);
			}
			if ((pos / m_Col) < lastRow) 
			{
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), m_LinePaint);
			}
		}
	}
}
