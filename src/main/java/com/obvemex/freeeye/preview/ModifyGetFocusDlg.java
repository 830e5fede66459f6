/*
 * Inflates the get_focus panel, which Show makes the only child of the given holder. Its add and
 * reduce labels start in data.COLOR_MAIN, turn gray while pressed and return to that color on
 * release. Unlike ModifyChgFocusDlg, it does not read the Application.
 */
package com.obvemex.freeeye.preview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class ModifyGetFocusDlg {
	Context mContext;
	TextView mAddBtn;
	TextView mReduceBtn;
	RelativeLayout mHoldLayout;
	RelativeLayout mGetFocusLayout;

	public ModifyGetFocusDlg(Context context, RelativeLayout holdLayout) {
		mContext = context;
		mGetFocusLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.get_focus, null);
		mAddBtn = (TextView) mGetFocusLayout.findViewById(R.id.add);
		mReduceBtn = (TextView) mGetFocusLayout.findViewById(R.id.reduce);
		mHoldLayout = holdLayout;
	}

	public void Show() {
		// The panel must be in the holder before the listeners are attached.
		InitInterface();
		mReduceBtn.setOnTouchListener(btnClickListener);
		mAddBtn.setOnTouchListener(btnClickListener);
	}

	public void InitInterface() {
		mHoldLayout.removeAllViews();
		mHoldLayout.addView(mGetFocusLayout);

		mAddBtn.setTextColor(data.COLOR_MAIN);
		mReduceBtn.setTextColor(data.COLOR_MAIN);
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
			// Returning true consumes every event, so no click handler on the labels would run.
			return true;
		}
	};

}
