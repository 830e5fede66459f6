package com.obvemex.freeeye;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * Waiting dialog (a spinner and a word, R.layout.progress_layout) shown while a page connects or
 * loads. It stays cancelable, so the user can close it; callers that check isShowing() then drop
 * the late result.
 */
public class ProgressDlg 
{
	Context m_Context;
	public ProgressDlg(Context context)
	{
		m_Context = context;
	}
	
	/**
	 * Only builds the dialog; the caller shows and dismisses it.
	 */
	public AlertDialog Create()
	{
		AlertDialog.Builder progressDialog = new AlertDialog.Builder(m_Context);
		// Each Create inflates a new view, so every dialog has its own; it has no parent because
		// the dialog holds it.
		progressDialog.setView(LayoutInflater.from(m_Context).inflate(R.layout.progress_layout, null));
		return progressDialog.create();
	}
}
