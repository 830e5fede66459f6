/*
 * Shows a version information alert with a title, a details message and one OK button, built anew
 * from the stored context on each Show call.
 */
package com.obvemex.freeeye.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.obvemex.freeeye.R;

public class VersionDialog 
{
	Context m_Context;
	public VersionDialog(Context context)
	{
		m_Context=context;
	}
	
	public void Show()
	{
		final AlertDialog.Builder versionDialog=new AlertDialog.Builder(m_Context);
		// Back presses and outside taps do not close the dialog, so the OK button is the only way
		// out.
		versionDialog.setCancelable(false);
		versionDialog.setTitle(m_Context.getResources().getString(R.string.version_info));
		versionDialog.setMessage(m_Context.getResources().getString(R.string.version_detial));
		versionDialog.setPositiveButton(m_Context.getResources().getString(R.string.ok), new OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				versionDialog.create().dismiss();
				
			}
			
		});
		
		versionDialog.create().show();
	}
}
