/*
 * Builds the about screen from the about_x layout. Show makes it the activity's content, locks
 * portrait orientation and labels the screen-mode entry from the stored mode. Each touch listener
 * shows pressed feedback on ACTION_DOWN and acts on ACTION_UP: the version entry opens a dialog,
 * the security entry animates out and opens another window, the menu icon opens a menu, and the
 * screen-mode entry asks for confirmation before toggling between modes 1 and 2. The "screen_mode"
 * preference is read in Show and read and rewritten by the confirm handler, which keeps the label
 * and the native display mode in step.
 */
package com.obvemex.freeeye.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class AboutWindow 
{
	/**
	 * Preference file and key for the last chosen screen mode; 0 is the default when nothing was
	 * saved, and 1 and 2 are the two modes passed to adaptDisplay.
	 */
	String screenModeFilePth = "last_screen_mode";
	String modeParam = "screen_mode";
	data g_data;
	
	private Context m_Context;	
	private TextView m_SystemVersionBtn;
	private TextView m_SecurityBtn;
	private TextView m_ApplyScreenBtn;
	private ImageView m_AboutMenuButton;
	private RelativeLayout m_AboutLayout, m_TitleLayout;
	
	public AboutWindow(Context con)
	{
		m_Context = con;
		
		m_AboutLayout = (RelativeLayout) LayoutInflater.from(m_Context).inflate(R.layout.about_x, null);
		m_TitleLayout = (RelativeLayout) m_AboutLayout.findViewById(R.id.about_title);	
		
		// The context must be an Activity whose application object is a data instance, or this
		// cast throws ClassCastException.
		g_data = (data) ((Activity) m_Context).getApplication();
		
		m_SystemVersionBtn = (TextView) m_AboutLayout.findViewById(R.id.system_version);
		m_SecurityBtn = (TextView) m_AboutLayout.findViewById(R.id.need_code);
		m_ApplyScreenBtn = (TextView) m_AboutLayout.findViewById(R.id.fit_screen);
		m_AboutMenuButton = (ImageView) m_AboutLayout.findViewById(R.id.about_menu);
	}

	public void Show()
	{
		AnimationShow.ShowAfterAnimation(m_Context, m_AboutLayout);
		((Activity) m_Context).setContentView(m_AboutLayout);
		data.currentLayout = m_AboutLayout;		
		((Activity) m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		SharedPreferences sp = m_Context.getSharedPreferences(screenModeFilePth, Context.MODE_PRIVATE);
		// A stored value other than 0, 1 or 2 leaves the label as the layout defines it.
		int mode = sp.getInt(modeParam, 0);
		if (mode==0)
		{
			m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.apply_screen));
		}
		else if (mode == 1)
		{
			m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.mode_1));
		}
		else if (mode == 2)
		{
			m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.mode_2));
		}
		
		// Listeners are attached on each Show call rather than in the constructor.
		m_SystemVersionBtn.setOnTouchListener(touchListener);
		m_SecurityBtn.setOnTouchListener(touchListener);
		m_AboutMenuButton.setOnTouchListener(menuListener);
		m_ApplyScreenBtn.setOnTouchListener(applyScreenListener);
	}
	
	private OnTouchListener applyScreenListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{			
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.background_touch);
				break;
			case MotionEvent.ACTION_UP:
				{
					v.setBackgroundResource(R.drawable.background_x);
					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
					dlg.setTitle(m_Context.getResources().getString(R.string.persentation));
					dlg.setMessage(m_Context.getResources().getString(R.string.if_switch));
					dlg.setPositiveButton(m_Context.getResources().getString(R.string.ok), positiveBtnListener);
					// Cancel only dismisses the dialog; no preference or display change happens.
					dlg.setNegativeButton(m_Context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dlg.create().show();
				}
				break;
			}
			// Returning true claims the gesture, so the later ACTION_UP is also delivered here;
			// other actions fall through and do nothing.
			return true;
		}
	};
	
	private DialogInterface.OnClickListener positiveBtnListener =  new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Toggles between modes 1 and 2. With a saved 1 it calls adaptDisplay(2) and stores 2;
			// with a saved 2 it does the reverse. With nothing saved (0), the native current mode
			// decides: if it reports 1, the display switches to 2 and 2 is stored. If it reports
			// anything else, nothing is written and the label stays.
			SharedPreferences sp = m_Context.getSharedPreferences(screenModeFilePth, Context.MODE_PRIVATE);
			int mode = sp.getInt(modeParam, 0);
			SharedPreferences.Editor editor = sp.edit();
			if (mode==0)
			{
				if (JniFun.getCurrentMode()==1)
				{
					JniFun.adaptDisplay(2);
					editor.putInt(modeParam, 2);
					m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.mode_2));
				}
				else if (JniFun.getCurrentMode()==2)
				{
					editor.putInt(modeParam, 1);
					m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.mode_1));
					JniFun.adaptDisplay(1);
				}
			}
			else if (mode == 1)
			{
				editor.putInt(modeParam, 2);
				m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.mode_2));
				JniFun.adaptDisplay(2);
			}
			else if (mode == 2)
			{
				editor.putInt(modeParam, 1);
				m_ApplyScreenBtn.setText(m_Context.getResources().getString(R.string.mode_1));
				JniFun.adaptDisplay(1);
			}
			// commit writes synchronously, so the next Show reads the new mode.
			editor.commit();
		}
	};
	
	private OnTouchListener menuListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				m_AboutMenuButton.setImageResource(R.drawable.menu_d);
				break;
			case MotionEvent.ACTION_UP:
				// The back text view, title bar and menu icon are handed to the menu together with
				// ABOUT_PAGE.
				TextView back = (TextView) m_AboutLayout.findViewById(R.id.textView2);
				Menu menuDialog = new Menu(m_Context);
				menuDialog.Show(m_TitleLayout, m_AboutMenuButton, back, g_data.ABOUT_PAGE);
				break;
			}
			return true;
		}
	};
	
	private OnTouchListener touchListener = new OnTouchListener()
	{		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{			
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.background_touch);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.background_x);
				//launch the corresponding dialog
				if (v == m_SystemVersionBtn)
				{
					VersionDialog versionDialog = new VersionDialog(m_Context);
					versionDialog.Show();
				}
				else if (v == m_SecurityBtn)
				{
					// The leaving animation plays on this layout before the security window
					// replaces it.
					AnimationShow.ShowBeforeAnimation(m_Context, m_AboutLayout);
					SecurityWindow securityWnd = new SecurityWindow(m_Context);
					securityWnd.Show();
				}
				break;
			}
			
			return true;
		}
	};
}
