/*
 * Builds the help page from help_x once in the constructor. Show then makes it the activity's
 * content, records it in data.currentLayout, locks portrait and wires the menu button. The context
 * must be an Activity, since both the constructor and Show cast it.
 */
package com.obvemex.freeeye.help;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

/**
 * Help page: a title bar with the menu button and the help text below it, scrollable.
 */
public class HelpWindow 
{
	data g_data;
	
	private Context m_Context;
	private ImageView m_HelpMenuButton;
	private RelativeLayout m_HelpLayout, m_TitleLayout;
	
	public HelpWindow(Context con)
	{
		m_Context = con;
		
		m_HelpLayout = (RelativeLayout) LayoutInflater.from(m_Context).inflate(R.layout.help_x, null);
		m_TitleLayout = (RelativeLayout) m_HelpLayout.findViewById(R.id.help_title);
		
		// The context must be an Activity whose Application is of type data.
		g_data = (data) ((Activity) m_Context).getApplication();
		
		m_HelpMenuButton = (ImageView) m_HelpLayout.findViewById(R.id.help_menu);
	}

	public void Show()
	{
		AnimationShow.ShowAfterAnimation(m_Context, m_HelpLayout);
		((Activity) m_Context).setContentView(m_HelpLayout);
		// Static field, so the page is recorded for the whole app rather than for this instance.
		data.currentLayout = m_HelpLayout;
		((Activity) m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		m_HelpMenuButton.setOnTouchListener(menuListener);
	}
	
	private OnTouchListener menuListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Pressing the button shows the pressed image; lifting it opens the menu below the
				// title bar.
				m_HelpMenuButton.setImageResource(R.drawable.menu_d);
				break;
			case MotionEvent.ACTION_UP:
				TextView back = (TextView) m_HelpLayout.findViewById(R.id.textView2);
				Menu menuDialog = new Menu(m_Context);
				// HELP_PAGE tells the menu that choosing help again does nothing
				menuDialog.Show(m_TitleLayout, m_HelpMenuButton, back, g_data.HELP_PAGE);
				break;
			}
			// Consuming ACTION_DOWN is what lets the ACTION_UP of the same touch reach this
			// listener.
			return true;
		}
	};
}
