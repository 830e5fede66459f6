package com.obvemex.freeeye.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.obvemex.freeeye.LineGridView;

/**
 * Lined channel grid of one DVR group in the stream server picker. It sits in an
 * ExpandableListView row, which cannot scroll it, so it is measured to the height of all its rows.
 */
public class DefGridView extends LineGridView 
{
	public DefGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * A MeasureSpec holds the mode in its two top bits, so MAX_VALUE >> 2 is the largest size that
	 * leaves them clear.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// AT_MOST with the largest size lets the grid take the height of every row
		int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeightSpec);
	}
}
