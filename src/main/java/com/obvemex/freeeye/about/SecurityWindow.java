/*
 * Runs a password settings screen where the user turns a stored password on, turns it off, or
 * changes it. The password is kept under "pwd" in the "pwd_file" preferences, and an on/off flag
 * is kept under "pwd_working" in "pwd_status". Show swaps the activity's content to this layout
 * and wires the listeners. The flag then picks mode 0 (enter a new password twice) or mode 1
 * (enter the current one to remove it), and the modify button picks mode 2. The save handler
 * branches on m_CurrentMode and writes both files; on success it hides the keyboard and, after a
 * short delay, returns to AboutWindow.
 */
package com.obvemex.freeeye.about;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class SecurityWindow 
{
	Context m_Context;
	RelativeLayout m_ContentLayout;
	TextView m_SecurityBtn;
	TextView m_UpdatePwd;
	TextView m_OriPwd;
	TextView m_NewPwd;
	TextView m_SurePwd;
	TextView m_SaveBtn;
	EditText m_OriCode;
	EditText m_NewCode;
	EditText m_SureCode;
	ScrollView m_SafetyScroll;
	ImageView m_BackBtn;
	/**
	 * 0 sets a new password, 1 removes the stored one, 2 changes it; the save handler runs the
	 * branch for this value, so it must be set together with the matching operMode call.
	 */
	int m_CurrentMode;
	data g_data;
	
	/**
	 * The what code the background thread posts in DisAppearKeyboardAndTurn; the handler ignores
	 * messages with any other value.
	 */
	int MSG_FLAG=0x247;
	
	/**
	 * Only inflates the layout and looks up views; no listeners are attached until Show runs, so
	 * touches do nothing before that.
	 */
	public SecurityWindow(Context context)
	{
		m_Context=context;
		m_ContentLayout=(RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.security_x, null);
		
		m_SecurityBtn=(TextView)m_ContentLayout.findViewById(R.id.add_code);
		m_UpdatePwd=(TextView)m_ContentLayout.findViewById(R.id.update_code);
		m_OriPwd=(TextView)m_ContentLayout.findViewById(R.id.ori_code);
		m_NewPwd=(TextView)m_ContentLayout.findViewById(R.id.new_code);
		m_SurePwd=(TextView)m_ContentLayout.findViewById(R.id.sure_code);
		m_SaveBtn=(TextView)m_ContentLayout.findViewById(R.id.save);
		m_OriCode=(EditText)m_ContentLayout.findViewById(R.id.ori_pwd);
		m_NewCode=(EditText)m_ContentLayout.findViewById(R.id.new_pwd);
		m_SureCode=(EditText)m_ContentLayout.findViewById(R.id.sure_pwd);
		m_SafetyScroll=(ScrollView)m_ContentLayout.findViewById(R.id.safety_scroll);
		
		m_OriCode.setHint(m_Context.getResources().getString(R.string.pwd_limit));
		m_NewCode.setHint(m_Context.getResources().getString(R.string.pwd_limit));
		m_SureCode.setHint(m_Context.getResources().getString(R.string.pwd_limit));
		
		m_BackBtn=(ImageView)m_ContentLayout.findViewById(R.id.security_back);
		m_CurrentMode=0;
		
		// The context must be an Activity whose Application is a data instance, or this cast
		// throws.
		g_data=(data)((Activity)m_Context).getApplication();
	}
	
	/**
	 * The layout is animated and made the content view before the listeners are attached, so the
	 * first state shown already matches the stored flag.
	 */
	public void Show()
	{
		AnimationShow.ShowAfterAnimation(m_Context,m_ContentLayout);
		InitInterface();
		m_SafetyScroll.setOnTouchListener(scrollTouchListener);
		m_SaveBtn.setOnTouchListener(saveBtnClickListener);
		m_BackBtn.setOnTouchListener(backBtnClickListener);
		m_SecurityBtn.setOnClickListener(secBtnClickListener);
		m_UpdatePwd.setOnClickListener(modifyPwdBtnClickListener);
	}
	
	private void InitInterface()
	{
		((Activity)m_Context).setContentView(m_ContentLayout);
		data.currentLayout=m_ContentLayout;
		SharedPreferences sp=((Activity)m_Context).getSharedPreferences("pwd_status", Context.MODE_PRIVATE);
		// A missing key reads as 0, so a fresh install starts with the password off; a value other
		// than 0 or 1 leaves the text and mode as inflated.
		int sflag=sp.getInt("pwd_working", 0);
		// Shows the enable/disable button as selected (white text) and the modify button
		// unselected.
		SetBtnColor(R.drawable.left_s_angel,Color.WHITE,R.drawable.right_angel,data.COLOR_MAIN);
		if(sflag==0)
		{// Close Mode
			m_SecurityBtn.setText(m_Context.getResources().getString(R.string.open_pwd));
			operMode(0);
			m_CurrentMode=0;
			m_UpdatePwd.setEnabled(false);
			m_UpdatePwd.setTextColor(Color.GRAY);
		}else if(sflag==1)
		{// Open Mode
			m_SecurityBtn.setText(m_Context.getResources().getString(R.string.shut_down_pwd));
			operMode(1);
			m_CurrentMode=1;
			// No text colour is set here because SetBtnColor above already gave this button
			// COLOR_MAIN.
			m_UpdatePwd.setEnabled(true);
		}
	}
	
	/**
	 * Any drag over the scroll view restores the save button's normal background, so a pressed
	 * look does not stick; returning false lets the ScrollView still scroll.
	 */
	private OnTouchListener scrollTouchListener=new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				m_SaveBtn.setBackgroundResource(R.drawable.background_x);
				break;
			}
			return false;
		}
	};
	
	/**
	 * Acts only on ACTION_UP and returns true, consuming every event, so the button flashes its
	 * touched background for 100 ms instead of relying on a click listener.
	 */
	private OnTouchListener saveBtnClickListener=new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_UP:
				m_SaveBtn.setBackgroundResource(R.drawable.background_touch);
				m_SaveBtn.postDelayed(new Runnable()
				{
					public void run()
					{
						m_SaveBtn.setBackgroundResource(R.drawable.background_x);
					}
				}, 100);
				// Save Password
				if(m_NewCode.getText().toString().length()<=10 && 
					m_OriCode.getText().toString().length()<=10 &&
					m_SureCode.getText().toString().length()<=10)
				{
					SharedPreferences sp=((Activity)m_Context).getSharedPreferences("pwd_file", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					SharedPreferences statusSp=((Activity)m_Context).getSharedPreferences("pwd_status", Context.MODE_PRIVATE);
					SharedPreferences.Editor statusEditor=statusSp.edit();
					// For example, new "abc" and confirm "abc" store pwd "abc", set pwd_working to
					// 1 and switch to mode 1; an empty new value only shows a toast.
					if(m_CurrentMode==0)
					{// close mode
						if(m_NewCode.getText().toString().length()==0)
						{
							Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
						}else{
							if(m_NewCode.getText().toString().equals(m_SureCode.getText().toString()))
							{
								statusEditor.putInt("pwd_working", 1);
								editor.putString("pwd", m_NewCode.getText().toString());
								m_SecurityBtn.setText(m_Context.getResources().getString(R.string.shut_down_pwd));
								m_CurrentMode=1;
								m_UpdatePwd.setEnabled(true);
								m_UpdatePwd.setTextColor(data.COLOR_MAIN);
								DisAppearKeyboardAndTurn();
							}else{
								Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
								ClearAllText();
							}
						}
					}else if(m_CurrentMode==1)
					{// open mode
						// The entry is compared with the stored password, reading "" if none is
						// stored; on a match the password is blanked and the flag reset to 0.
						if(m_OriCode.getText().toString().equals(sp.getString("pwd", "")))
						{
							statusEditor.putInt("pwd_working", 0);
							editor.putString("pwd", "");
							m_SecurityBtn.setText(m_Context.getResources().getString(R.string.open_pwd));
							m_CurrentMode=0;
							m_UpdatePwd.setEnabled(false);
							m_UpdatePwd.setTextColor(Color.GRAY);
							DisAppearKeyboardAndTurn();
						}else{
							Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
							ClearAllText();
						}
					}else if(m_CurrentMode==2)
					{// modify mode
						// Needs the correct current password, a non-empty new one and a matching
						// confirmation; the on/off flag is left as it was.
						if(m_OriCode.getText().toString().equals(sp.getString("pwd","")))
						{
							if(m_NewCode.getText().toString().length()==0)
							{
								Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
							}else if(m_NewCode.getText().toString().equals(m_SureCode.getText().toString()))
							{
								editor.putString("pwd", m_NewCode.getText().toString());
								DisAppearKeyboardAndTurn();
							}else{
								Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
								ClearAllText();
							}
						}else{
							Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
							ClearAllText();
						}
					}
					// Both editors are committed on every path; failed branches put no keys, so
					// the files stay unchanged.
					editor.commit();
					statusEditor.commit();
				}else{
					// Any field longer than 10 characters clears all three fields and writes
					// nothing.
					ClearAllText();
				}
				break;
			}
			return true;
		}
		
	};
	
	/**
	 * Shows the pressed image on ACTION_DOWN; on ACTION_UP it restores it and leaves for
	 * AboutWindow without saving.
	 */
	private  OnTouchListener backBtnClickListener=new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Down
				m_BackBtn.setImageResource(R.drawable.back_d);
				break;
			case MotionEvent.ACTION_UP:
				m_BackBtn.setImageResource(R.drawable.back);
				DisAppearKeyboardAndTurn();
				break;
			}
			return true;
		}
	};
	
	/**
	 * Re-reads the stored flag instead of trusting m_CurrentMode, so leaving modify mode restores
	 * mode 0 or 1 from what is saved.
	 */
	private OnClickListener secBtnClickListener=new OnClickListener()	
	{

		public void onClick(View v) 
		{
			SetBtnColor(R.drawable.left_s_angel,Color.WHITE,R.drawable.right_angel,data.COLOR_MAIN);
			SharedPreferences sp=((Activity)m_Context).getSharedPreferences("pwd_status", Context.MODE_PRIVATE);
			int sflag=sp.getInt("pwd_working", 0);
			if(sflag==0)
			{// current mode is close
				m_SecurityBtn.setText(m_Context.getResources().getString(R.string.open_pwd));
				operMode(0);
				m_UpdatePwd.setEnabled(false);
				m_UpdatePwd.setTextColor(Color.GRAY);
				m_CurrentMode=0;
			}else if(sflag==1)
			{// current mode is open
				m_SecurityBtn.setText(m_Context.getResources().getString(R.string.shut_down_pwd));
				operMode(1);
				m_CurrentMode=1;
				m_UpdatePwd.setEnabled(true);
			}
		}
		
	};
	
	/**
	 * Enters mode 2 without checking the flag; the button is disabled while no password is set, so
	 * clicks arrive only after one exists.
	 */
	private OnClickListener modifyPwdBtnClickListener=new OnClickListener()
	{
		public void onClick(View v)
		{
			SetBtnColor(R.drawable.left_angel,data.COLOR_MAIN,R.drawable.right_s_angel,Color.WHITE);
			operMode(2);
			m_CurrentMode=2;
		}
	
	};
	
	/**
	 * Labels are set GONE so they drop out of the layout, while unused edit fields are INVISIBLE
	 * and keep their space. Clearing at the end keeps text from the previous mode from being
	 * submitted in the new one.
	 */
	private void operMode(int mode)
	{
		if(mode==2)
		{// Modfiy Password
			m_OriPwd.setVisibility(View.VISIBLE);
			m_NewPwd.setVisibility(View.VISIBLE);
			m_SurePwd.setVisibility(View.VISIBLE);
			m_OriCode.setVisibility(View.VISIBLE);
			m_NewCode.setVisibility(View.VISIBLE);
			m_SureCode.setVisibility(View.VISIBLE);
		}else if(mode==0)
		{// Add Password
			m_OriPwd.setVisibility(View.GONE);
			m_NewPwd.setVisibility(View.VISIBLE);
			m_SurePwd.setVisibility(View.VISIBLE);
			m_OriCode.setVisibility(View.INVISIBLE);
			m_NewCode.setVisibility(View.VISIBLE);
			m_SureCode.setVisibility(View.VISIBLE);
		}else if(mode==1)
		{// Close Password
			m_OriPwd.setVisibility(View.VISIBLE);
			m_NewPwd.setVisibility(View.GONE);
			m_SurePwd.setVisibility(View.GONE);
			m_OriCode.setVisibility(View.VISIBLE);
			m_NewCode.setVisibility(View.INVISIBLE);
			m_SureCode.setVisibility(View.INVISIBLE);
		}
		
		ClearAllText();
	}
	
	private void DisAppearKeyboardAndTurn()
	{
		InputMethodManager imm=(InputMethodManager)((Activity)m_Context).getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when it is active and some view holds focus, since a
		// focused view is needed for its window token.
		if(imm.isActive() && ((Activity)m_Context).getWindow().getCurrentFocus()!=null)
		{
			imm.hideSoftInputFromWindow(((Activity)m_Context).getWindow().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Created on the calling UI thread, so handleMessage runs there and may swap views safely
		// after the worker's delay.
		final Handler han=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what==MSG_FLAG)
				{
					AnimationShow.ShowBeforeAnimation(m_Context, m_ContentLayout);
					AboutWindow aboutWnd=new AboutWindow(m_Context);
					aboutWnd.Show();
				}
			}
		};
		// 线程
		new Thread()
		{
			public void run()
			{
					try {
						// The 50 ms pause gives the keyboard time to close before the exit
						// animation and the switch to AboutWindow.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message m=new Message();
					m.what=MSG_FLAG;
					han.sendMessage(m);
			}
		}.start();
	}
	
	private void ClearAllText()
	{
		m_OriCode.setText("");
		m_NewCode.setText("");
		m_SureCode.setText("");
	}
	
	/**
	 * Sets the background and text colour of the two buttons; callers give white text to the
	 * selected one and COLOR_MAIN to the other.
	 */
	private void SetBtnColor(int SecBtnBgID,int SecBtnColID,int UpPwdBgID,int UpPwdColID)
	{
		m_SecurityBtn.setBackgroundResource(SecBtnBgID);
		m_SecurityBtn.setTextColor(SecBtnColID);
		m_UpdatePwd.setBackgroundResource(UpPwdBgID);
		m_UpdatePwd.setTextColor(UpPwdColID);
	}
}
