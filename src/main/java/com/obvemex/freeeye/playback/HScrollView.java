/*
 * A horizontal scroll view that paints a black background, a gray cursor line at the centre and
 * the current playback time above it; ShowTime turns seconds into that text and redraws.
 */
package com.obvemex.freeeye.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView
{
	/**
	 * Width used to centre the cursor; while it stays 0, the line is drawn at x 0.
	 */
	public int scrWidth = 0;
	public String curTime = "00:00:00";
	public HScrollView(Context context)
	{
		super(context);
	}
	public HScrollView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	public HScrollView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
		    
    protected void onDraw(Canvas canvas)
    {
    	canvas.drawColor(Color.BLACK);
    	Paint pWhiteLine = new Paint();  
    	pWhiteLine.setAntiAlias(true);  
    	pWhiteLine.setStyle(Paint.Style.FILL_AND_STROKE);  
    	pWhiteLine.setStrokeWidth(1);  
    	pWhiteLine.setFakeBoldText(true);
    	pWhiteLine.setColor(Color.GRAY);
    	pWhiteLine.setTextSize(30);
    	canvas.drawLine(scrWidth / 2, 20, scrWidth / 2, getHeight(), pWhiteLine);
    	canvas.drawText(curTime, (scrWidth / 2 - 42), 25, pWhiteLine);
    }
    /**
     * Converts seconds to H:MM:SS and also stores the result in curTime; hours are not padded and
     * exactly 24 shows as 0, so 3725 gives 1:02:05 and 86400 gives 0:00:00.
     */
    public String GetCurTime(int time)
	{
    	int cur_min = time % 3600 / 60;
    	String cur_min_s = "";
    	if(cur_min < 10)
    		cur_min_s = "0" + Integer.toString(cur_min);
    	else
    		cur_min_s = Integer.toString(cur_min);
    	int cur_sec = time % 60;
    	String cur_sec_s = "";
    	if(cur_sec < 10)
    		cur_sec_s = "0" + Integer.toString(cur_sec);
    	else
    		cur_sec_s = Integer.toString(cur_sec);
    	int tm;
    	if(time / 3600 == 24)
    		tm = 0;
    	else
    		tm =  time / 3600;
    	curTime = Integer.toString(tm) + ":" + cur_min_s + ":" + cur_sec_s;
    	return curTime;
	}
    public void ShowTime(int time)
    {
    	curTime = GetCurTime(time);
    	invalidate();
    }
}
