/*
 * A TextView drawn as a 24-hour timeline at 100 px per hour, shifted right by half the screen
 * width so that 0:00 sits at x = scrWidth/2, with the left margin showing the previous day's last
 * hours. PaintVideo turns recording records into pixel ranges in pos, which onDraw paints as
 * coloured ticks.
 */
package com.obvemex.freeeye.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class MyTextView extends TextView  
{ 
	public int width= 0;
	public boolean bReDraw = false;
	/**
	 * Holds three floats per record (start x, end x and type), so at most pos.length / 3 records
	 * fit.
	 */
	float[] pos	 = new float[1024 * 128];
	public int posItemNum = 0;
    DisplayMetrics dm;
    public int scrWidth;
    public MyTextView(Context context) 
    { 
        super(context); 
        dm = this.getResources().getDisplayMetrics();
        scrWidth = dm.widthPixels;
        InitTextView();
    } 
      
    public MyTextView(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 
        dm = this.getResources().getDisplayMetrics();
        scrWidth = dm.widthPixels;
        InitTextView();
    } 
    
    public MyTextView(Context context, AttributeSet attrs, int defStyle) 
    { 
        super(context, attrs, defStyle); 
        dm = this.getResources().getDisplayMetrics();
        scrWidth = dm.widthPixels;
        InitTextView();
    }
    
    public void InitTextView()
    {
    	// 2400 px is 24 hours at 100 px each, plus one screen width of margin.
    	width = scrWidth+2400;	
    	setMinimumWidth(width);
    	setMaxHeight(30);
    	int i;
    	for(i = 0; i < 1024; i++)
        {
        	pos[i] = 0;
        }
    }
    
    @SuppressLint("DrawAllocation")
	@Override 
    protected void onDraw(Canvas canvas)  
    {  
        canvas.drawColor(Color.BLACK); 
        Paint pWhiteLine = new Paint(); 
        pWhiteLine.setAntiAlias(true);  
        pWhiteLine.setStyle(Paint.Style.FILL_AND_STROKE);  
        pWhiteLine.setStrokeWidth(1);  
        pWhiteLine.setFakeBoldText(true);
        pWhiteLine.setTextSize(30);
        pWhiteLine.setColor(Color.GRAY);
        canvas.drawLine(0,0, getWidth(), 0, pWhiteLine);
        pWhiteLine.setColor(Color.YELLOW);
        int i,j = 0;
        // Left-margin ticks: with scrWidth 1080 the half is 540, giving 5 ticks at 40, 140 … 440
        // labelled 19:00 to 23:00, so the next tick, at 540, is 0:00.
        for(i = 0; i < (scrWidth / 2) / 100; i++)
        {
        	float startX = (i * 100) + scrWidth / 2 % 100;
        	canvas.drawLine(startX,0, startX, 15, pWhiteLine);
        	canvas.drawText(Integer.toString(24 - (scrWidth / 2) / 100 + i) + ":00", startX-15, getHeight()-5, pWhiteLine);
        }
        float newStartX = 0;
        // Ticks from 0:00 onward; indices past 23 continue as 0:00, 1:00 and so on through j,
        // filling the right margin up to 5:00 when the half width is 540.
        for(i = 0; i <= (scrWidth / 2) / 100 +24; i++)
        {
        	newStartX = (i * 100) + scrWidth / 2;
        	String my_text;
        	if(i < 24)
        		my_text = Integer.toString(i);
        	else
        	{
        		my_text = Integer.toString(j);
        		j++;
        	}
	    	canvas.drawLine(newStartX,0, newStartX, 15, pWhiteLine); 
	    	canvas.drawText(my_text + ":00", newStartX-15, getHeight()-5, pWhiteLine);
        }        
        if(bReDraw)
        {
            // each record is (start x, end x, type); type 1 is drawn red, others green
            for(i =0;i <= (posItemNum -1) *3 ;i+=3)
            {
            	float a;
            	int b,c;
            	// Each whole pixel from the floor of the start up to just below the end gets a
            	// line, so a record from 690 to 700 paints x 690 to 699.
            	for(a = pos[i],b=(int)a,c=b;c<pos[i+1];b++,c++)
            	{
                    if(1 == pos[i+2])
                    	pWhiteLine.setColor(Color.RED);
                    else
                    	pWhiteLine.setColor(Color.GREEN);
                    canvas.drawLine(b,0, b, 15, pWhiteLine); 
            	}
        	}	
		}
	}   
    public void PaintVideo(byte[] dt,int n)
    {
    	if(dt != null)
    	{
    		n = Math.min(n, Math.min(dt.length / 8, pos.length / 3));
    	}
    	else
    	{
    		n = 0;
    	}
    	if(n > 0)
        {
        	posItemNum = n;
            bReDraw = true;
            
            int i,startlen,endlen, j;
            float sPos,ePos;
            
            j=0;
            // Each 8-byte record holds start hour, minute and second, then end hour, minute and
            // second, with byte 6 unread and byte 7 the type.
            for( i =0;i <= (n-1)*8;i+=8)
            {
	          	startlen = dt[i+0] *3600 + dt[i +1] * 60+ dt[i +2] ;
	          	endlen	 = dt[i +3] *3600 + dt[i +4] * 60+ dt[i +5] ;
	          	// Integer arithmetic truncates before conversion to float; 01:30:00 is 5400 s,
	          	// giving 150 px, placed at 690 with a half width of 540. 86400 * 2400 stays within
	          	// int range.
	          	sPos = (startlen) * 2400 / (24*3600);
	          	ePos = (endlen) * 2400 / (24*3600);
	          	pos[j] = scrWidth / 2 + sPos;
	          	pos[j+1]= scrWidth / 2 + ePos;
	          	pos[j+2]= dt[i+7];
	          	j += 3;	          		          	
          	}
          	invalidate();
        }
        else
        {
        	// no records: the earlier ones are no longer drawn
        	posItemNum = 0;
        	bReDraw = false;
        	invalidate();
        }
    }
}
