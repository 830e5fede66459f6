package com.obvemex.freeeye;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Marquee text of the device rows, channel rows and spinner items. A marquee only runs in a
 * focused view, so this view always reports itself focused and a long name keeps scrolling; the
 * single line and MARQUEE ellipsize come from the layout or the code that creates it.
 */
public class RunTextView extends TextView 
{
	public RunTextView(Context context) 
	{
		super(context);
	}
	
	public RunTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * Every instance reports focus, so every long text keeps scrolling even while another view
	 * holds the real focus.
	 */
	@Override
	public boolean isFocused() 
	{
		return true;
	}
}
