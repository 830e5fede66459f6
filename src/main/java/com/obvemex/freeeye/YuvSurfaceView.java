/*
 * SurfaceView that passes its surface lifecycle to native code, keyed by m_scrId: creation
 * registers the surface, size changes resize it, and destruction releases it. m_scrId must be set
 * before the surface is created, because surfaceCreated reads it.
 */
package com.obvemex.freeeye;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class YuvSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{	
	private SurfaceHolder sfh;
	
	public int m_scrId;
	
	public YuvSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		sfh = getHolder();
		
		sfh.addCallback(this);
		
		// The alpha is 0, so the background is fully transparent.
		setBackgroundColor(Color.argb(0, 0xff, 0x80, 0));
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Surface surface = holder.getSurface();
		
		/** create a new SrcScreen */
		JniFun.windowCreate(surface, m_scrId);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Surface surface = holder.getSurface();
		JniFun.windowDestroy(surface, m_scrId);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{	
		/** initialize the size of a SrcScreen */
		JniFun.resize(width, height, m_scrId);
	}	
}
