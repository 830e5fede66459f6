/*
 * Shows a picker with three vertically scrolling columns and OK/Cancel buttons over a host layout,
 * and records the chosen row of each column in the application's shared selMsg. The constructor
 * inflates the panel and replaces selMsg with a fresh object. Show hides the host's existing
 * children, adds the panel, gives each column a third of the host width less margins, and attaches
 * the listeners. When a finger lifts from a column, a runnable polls its scroll offset every
 * DETECT_TIME ms until it stops changing, then snaps to the nearest row and stores that row index.
 * OK or Cancel removes the panel, sets IfOk and shows the host's children again.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.playback.PlaybackWindow;

public class ModifySetFlagDlg {
    // 拖动时判断是否停止的时间(ms)
    final int DETECT_TIME = 20;
    /**
     * Left and right margin in px of the three columns, set in InitInterface.
     */
    final int MARGIN_DISTANCE = 30;
    
    private Context mContext;
    
    private data mData;

    private RelativeLayout mAddPointLayout;
    private RelativeLayout mHoldLayout;
    private RelativeLayout mPos1Layout;
    private RelativeLayout mPos2Layout;
    private RelativeLayout mPos3Layout;
    private RelativeLayout mHoldPosLayout;
    private TextView mOkBtn;
    private TextView mCancelBtn;
    private ScrollView mPos1Scroll;
    private ScrollView mPos2Scroll;
    private ScrollView mPos3Scroll;

    /**
     * Column touched most recently; the stop-detection runnable reads and snaps only this one. It
     * is null until the first ACTION_DOWN on a column.
     */
    private ScrollView mTmpScrollView;
    
    private Handler mHandler = new Handler();
    
    private int mWholeWidth;
    /**
     * Row step, taken as the touched column's own view height, so a scroll offset divided by it
     * gives a row index.
     */
    private int mScrollHeight;
    /**
     * Offset seen at the previous poll; two equal readings DETECT_TIME ms apart count as
     * "stopped".
     */
    private int mLastY;

    public ModifySetFlagDlg(Context context, RelativeLayout holdLayout) {
        this.mContext = context;
        
        this.mHoldLayout = holdLayout;
        mAddPointLayout = (RelativeLayout)LayoutInflater.from(mContext).
                inflate(R.layout.set_point_x, null);
        
        mOkBtn = (TextView) mAddPointLayout.findViewById(R.id.point_ok);
        mCancelBtn = (TextView) mAddPointLayout.findViewById(R.id.point_cancel);
        mPos1Scroll = (ScrollView) mAddPointLayout.findViewById(R.id.scrollView1);
        mPos2Scroll = (ScrollView) mAddPointLayout.findViewById(R.id.scrollView2);
        mPos3Scroll = (ScrollView) mAddPointLayout.findViewById(R.id.scrollView3);
        mPos1Layout = (RelativeLayout) mAddPointLayout.findViewById(R.id.pos_1);
        mPos2Layout = (RelativeLayout) mAddPointLayout.findViewById(R.id.pos_2);
        mPos3Layout = (RelativeLayout) mAddPointLayout.findViewById(R.id.pos_3);
        mHoldPosLayout = (RelativeLayout)mAddPointLayout.findViewById(R.id.hold_pos_123);
        
        // The context must be an Activity whose Application is data, or this cast throws
        // ClassCastException.
        mData = (data) ((Activity)mContext).getApplication();
        // A new selection object per dialog, so a column the user never scrolls leaves its field
        // at groupNum's initial value.
        mData.selMsg = new data.groupNum();
    }

    public void Show() {
        InitInterface();
        mOkBtn.setOnTouchListener(btnClickListener);
        mCancelBtn.setOnTouchListener(btnClickListener);
        mPos3Scroll.setOnTouchListener(scrollListener);
        mPos2Scroll.setOnTouchListener(scrollListener);
        mPos1Scroll.setOnTouchListener(scrollListener);
    }

    private void InitInterface() {
        // Children are hidden rather than removed so the OK/Cancel handler can show them again.
        int num = mHoldLayout.getChildCount();
        for(int i = 0; i < num; i++) {
            mHoldLayout.getChildAt(i).setVisibility(View.GONE);
        }
        
        mHoldLayout.addView(mAddPointLayout);
        
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mHoldPosLayout.getLayoutParams();
        llp.leftMargin = MARGIN_DISTANCE;
        llp.rightMargin = MARGIN_DISTANCE;
        mHoldPosLayout.setLayoutParams(llp);
        
        // The 60 is the two MARGIN_DISTANCE margins; a host 960 px wide gives (960 - 60) / 3 = 300
        // px per column. The host must already be laid out, since getWidth is 0 before layout.
        mWholeWidth = (mHoldLayout.getWidth() - 60) / 3;
        
        PlaybackWindow.SetViewSize(mPos1Layout, mWholeWidth, -1);
        PlaybackWindow.SetViewSize(mPos2Layout, mWholeWidth, -1);
        PlaybackWindow.SetViewSize(mPos3Layout, mWholeWidth, -1);
    }
    
    Runnable mDetectScrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: row height 100 and the column at rest at offset 260 give num 2 with
            // remainder 60; 60 >= 50 rounds up, so it snaps to 300 and stores 3.
            if (mLastY == mTmpScrollView.getScrollY()) {
                // mTmpScrollView已经停止滚动，对齐到最近的一项
                int num = mLastY / mScrollHeight;
                int lostNum = mLastY % mScrollHeight;
                if (lostNum >= mScrollHeight / 2) {
                    num++;
                }
                // The runnable is not posted again after this, so the snap animation itself is not
                // polled.
                mTmpScrollView.smoothScrollTo(0, mScrollHeight * num);
                
                // Identity comparison picks which of the three selMsg fields gets the row index.
                if (mTmpScrollView == mPos1Scroll)
                    mData.selMsg.pos1Num = num;
                else if (mTmpScrollView == mPos2Scroll)
                    mData.selMsg.pos2Num = num;
                else if (mTmpScrollView == mPos3Scroll)
                    mData.selMsg.pos3Num = num;
            } else {
                // Still moving: note the new offset and poll again later; this repeats until two
                // readings match.
                mLastY = mTmpScrollView.getScrollY();
                mHandler.postDelayed(mDetectScrollStopRunnable, DETECT_TIME);
            }
        }
    };
    
    private View.OnTouchListener scrollListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // a column still coasting is snapped now, before the touched one takes its place
                if (mTmpScrollView != null && mTmpScrollView != v) {
                    // The pending poll is cancelled and the old column is snapped at once at its
                    // current offset, because mTmpScrollView is about to point at the newly
                    // touched column and a later poll would read that one instead.
                    mHandler.removeCallbacks(mDetectScrollStopRunnable);
                    mLastY = mTmpScrollView.getScrollY();
                    mDetectScrollStopRunnable.run();
                }
                if (v == mPos3Scroll)
                    mTmpScrollView = mPos3Scroll;
                else if (v == mPos2Scroll)
                    mTmpScrollView = mPos2Scroll;
                else if (v == mPos1Scroll)
                    mTmpScrollView = mPos1Scroll;
                
                // Read on every press, so each column uses its own height as its row step.
                mScrollHeight = mTmpScrollView.getHeight();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = mTmpScrollView.getScrollY();
                // Polling starts after the lift so a fling is covered: the column keeps scrolling
                // after the finger leaves, and the runnable waits until it settles.
                mHandler.postDelayed(mDetectScrollStopRunnable, DETECT_TIME);
            }
            // Returning false leaves the event to the ScrollView, so dragging and flinging still
            // work.
            return false;
        }
    };

    private View.OnTouchListener btnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView colorView = (TextView) v;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                colorView.setBackgroundResource(R.drawable.background_touch);
                break;
            case MotionEvent.ACTION_UP:
                colorView.setBackgroundResource(R.drawable.background_x);
                if (v == mOkBtn) {
                    // Both buttons remove the panel; only the IfOk value differs.
                    mHoldLayout.removeView(mAddPointLayout);
                    mData.selMsg.IfOk = true;
                } else if (v == mCancelBtn) {
                    mHoldLayout.removeView(mAddPointLayout);
                    mData.selMsg.IfOk = false;
                }
                // Cancelling the pending poll keeps the runnable from snapping a column after the
                // panel is gone; a column still moving keeps the row stored before.
                mHandler.removeCallbacks(mDetectScrollStopRunnable);
                // Shows again every child that InitInterface hid. The panel was already removed,
                // so it is not counted here.
                int num = mHoldLayout.getChildCount();
                for(int i = 0; i < num; i++) {
                    mHoldLayout.getChildAt(i).setVisibility(View.VISIBLE);
                }
                break;
            }
            // The buttons consume their touches, so they get no click events; the whole action
            // happens on ACTION_UP.
            return true;
        }
    };
}
