/*
 * Inflates the chg_focus panel once; Show makes it the only child of the given holder and attaches
 * the touch listener. The add and reduce labels start in data.COLOR_MAIN, turn gray while pressed
 * and return to it on release.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class ModifyChgFocusDlg {
	Context mContext;
	TextView mAddBtn;
	TextView mReduceBtn;
	RelativeLayout mHoldLayout;
	data gData;
	/**
	 * The panel of this instance.
	 */
	RelativeLayout mChgFocusLayout;

	public ModifyChgFocusDlg(Context context, RelativeLayout holdLayout) {
		mContext = context;
		mChgFocusLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.chg_focus, null);
		mAddBtn = (TextView) mChgFocusLayout.findViewById(R.id.add);
		mReduceBtn = (TextView) mChgFocusLayout.findViewById(R.id.reduce);
		mHoldLayout = holdLayout;
		// The context must be an Activity whose Application is a data instance.
		gData = (data) ((Activity) mContext).getApplication();
	}

	public void Show() {
		// Puts the panel in the holder before the listeners are attached.
		InitInterface();

		mReduceBtn.setOnTouchListener(btnClickListener);
		mAddBtn.setOnTouchListener(btnClickListener);
	}

	public void InitInterface() {
		mHoldLayout.removeAllViews();
		mHoldLayout.addView(mChgFocusLayout);

		mReduceBtn.setTextColor(data.COLOR_MAIN);
		mAddBtn.setTextColor(data.COLOR_MAIN);
	}

	private View.OnTouchListener btnClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((TextView) v).setTextColor(Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				((TextView) v).setTextColor(data.COLOR_MAIN);
				break;
			}
			// Every event is consumed, so no click reaches the labels.
			return true;
		}
	};

}
