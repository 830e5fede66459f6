/*
 * Shows the start page: it locks the activity to portrait, sets the start_page layout, inflated
 * once in the constructor, as the content view, and sets startStatus in shared state. The context
 * must be an Activity whose Application is of type data.
 */
package com.obvemex.freeeye;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class StartAnimation
{
	
	Context m_Context;
	
	data g_data;
	
	RelativeLayout m_StartPageLayout;
	
	public StartAnimation(Context context)
	{
		m_Context = context;
		
		m_StartPageLayout = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.start_page, null);
		
		g_data = (data)((Activity)context).getApplication();
	}
	
	/**
	 * show first interface of start
	 * */
	public void Show()
	{
		((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// set show layout
		((Activity)m_Context).setContentView(m_StartPageLayout);
		
		g_data.startStatus = true;
	}
}
