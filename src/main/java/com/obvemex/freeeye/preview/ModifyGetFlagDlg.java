/*
 * Inflates the get_flag panel, which Show puts into the holder in place of its current contents.
 * The group spinner gets four names built from groups_name plus "_0" to "_3". Picking a group
 * gives the point spinner a new, empty list. Releasing the add label opens ModifySetFlagDlg in the
 * same holder, which replaces this panel; the reduce label only changes its background.
 */
package com.obvemex.freeeye.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvemex.freeeye.R;

import java.util.ArrayList;

public class ModifyGetFlagDlg {
	Context mContext;
	RelativeLayout mHoldLayout;
	RelativeLayout mGetFlagLayout;
	TextView mAddBtn;
	TextView mReduceBtn;
	private Spinner mGroupId;
	private Spinner mPointName;

	private ArrayList<String> m_GroupsNames;
	private ArrayList<String> m_PointsNames;	

	public ModifyGetFlagDlg(Context context, RelativeLayout layout) {
		mContext = context;
		mHoldLayout = layout;
		mGetFlagLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.get_flag, null);
		mAddBtn = (TextView) mGetFlagLayout.findViewById(R.id.add_point);
		mReduceBtn = (TextView) mGetFlagLayout.findViewById(R.id.del_point);

		mGroupId = (Spinner) mGetFlagLayout.findViewById(R.id.group_id);
		mPointName = (Spinner) mGetFlagLayout.findViewById(R.id.point_id);

		m_GroupsNames = new ArrayList<String>();
		// Always four groups, indexed 0 to 3.
		for (int i = 0; i < 4; i++) {
			m_GroupsNames.add(mContext.getString(R.string.groups_name) + "_" + i);
		}
		
		m_PointsNames = new ArrayList<String>();
	}

	public void InitInterface() {
		mHoldLayout.removeAllViews();
		mHoldLayout.addView(mGetFlagLayout);

		// A new adapter is built on each call, so calling Show again resets the group list
		// display.
		PointSetAdapter groupAdapter = new PointSetAdapter(mContext, m_GroupsNames);
		mGroupId.setAdapter(groupAdapter);
		mGroupId.setOnItemSelectedListener(groupIdSelListener);
		
	}

	public void Show() {
		InitInterface();
		mAddBtn.setOnTouchListener(pointBtnClickListener);
		mReduceBtn.setOnTouchListener(pointBtnClickListener);
	}

	private AdapterView.OnItemSelectedListener groupIdSelListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The list is replaced, not filled, so the point spinner is left empty after any group
			// choice.
			m_PointsNames = new ArrayList<String>();
			PointSetAdapter pointNameAdapter = new PointSetAdapter(mContext, m_PointsNames);
			mPointName.setAdapter(pointNameAdapter);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	private View.OnTouchListener pointBtnClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TextView view = (TextView) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.drawable.background_touch);
				break;
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.drawable.background_x);
				// Only the add label opens the next panel; the reduce label just restores its
				// background.
				if (v != mReduceBtn) {
					ModifySetFlagDlg updateDlg = new ModifySetFlagDlg(mContext, mHoldLayout);
					updateDlg.Show();
				}
				break;
			}
			// Consuming every event means no click reaches these labels.
			return true;
		}
	};
}
