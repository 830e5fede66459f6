/*
 * Shows a password dialog built from login_x and checks the typed text against the "pwd" value in
 * the "pwd_file" preferences. On a match it clears the IsShow flags of MainActivity and
 * CaptureActivity and calls MainActivity.IfCloseDlg with true. On a mismatch it shows an error
 * toast and passes false instead. Cancel finishes the activity and then calls MainActivity.DefExit
 * with the application object.
 */
package com.obvemex.freeeye.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvemex.freeeye.CaptureActivity;
import com.obvemex.freeeye.MainActivity;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

/**
 * corresponding layout: login_x.xml
 */

public class LoginDlg 
{
	Context m_Context;
	int MSG_FLAG = 0x125;
	public static int CHK_TIME_LOOP = 50;
	
	RelativeLayout m_LoginView;
	EditText m_PwdText;
	SharedPreferences m_GetPwdSp;
	AlertDialog.Builder m_LoginDlg;
	
	public LoginDlg(Context cont)
	{
		m_Context = cont;
		m_LoginView = (RelativeLayout) LayoutInflater.from(m_Context).inflate(R.layout.login_x, null);
		m_PwdText = (EditText) m_LoginView.findViewById(R.id.need_pwd);
		// The context must be an Activity for this cast to succeed.
		m_GetPwdSp = ((Activity)m_Context).getSharedPreferences("pwd_file", Context.MODE_PRIVATE);
		m_LoginDlg = new AlertDialog.Builder(m_Context);
	}
	
	public void ShowDlg()
	{
		// Not cancelable, so the back key and taps outside cannot dismiss it; only the two buttons
		// act.
		m_LoginDlg.setCancelable(false);
		m_LoginDlg.setView(m_LoginView);
		m_LoginDlg.setTitle(m_Context.getResources().getString(R.string.input_pwd));
		m_LoginDlg.setPositiveButton(m_Context.getResources().getString(R.string.ok), okClickListener);
		m_LoginDlg.setNegativeButton(m_Context.getResources().getString(R.string.cancel), cancelClickListener);
		m_LoginDlg.create().show();
	}
	
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// String equality makes the check exact and case-sensitive.
			if (m_PwdText.getText().toString().equals(m_GetPwdSp.getString("pwd", "")))	//password correct
			{
				MainActivity.IsShow = false;
				CaptureActivity.IsShow = false;
				MainActivity.IfCloseDlg(dialog, true);				
			}
			else  
			{
				Toast.makeText(m_Context, m_Context.getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
				MainActivity.IfCloseDlg(dialog, false);			
			}
		}
	};
	
	private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			((Activity) m_Context).finish();
			// finish only schedules teardown, so the application object is still reachable here.
			data g_data = (data) ((Activity) m_Context).getApplication();
			MainActivity.DefExit(g_data);
		}
	};
}
