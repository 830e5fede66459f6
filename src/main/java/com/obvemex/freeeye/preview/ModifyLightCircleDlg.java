/*
 * Shows a panel with add and reduce buttons inside a host layout, replacing whatever the host held
 * before. The constructor inflates the panel once and keeps it. Show places the panel in the host
 * and attaches a touch listener to both buttons. The listener greys a button while it is pressed
 * and restores the main colour on release; it does nothing else.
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

public class ModifyLightCircleDlg {
    
    /**
     * The panel of this instance.
     */
    RelativeLayout mLightCircleLayout;
   
    Context mContext;
    
    TextView mAddBtn;
    TextView mReduceBtn;
    
    RelativeLayout mHoldLayout;
    
    public ModifyLightCircleDlg(Context context, RelativeLayout holdLayout) {
        mContext = context;
        
        mLightCircleLayout = (RelativeLayout)LayoutInflater.from(mContext).
                inflate(R.layout.light_circle, null);
        mAddBtn = (TextView)mLightCircleLayout.findViewById(R.id.add);
        mReduceBtn = (TextView)mLightCircleLayout.findViewById(R.id.reduce);
        
        mHoldLayout = holdLayout;
    }
    
    public void Show() {
        InitInterface();
        mReduceBtn.setOnTouchListener(btnClickListener);
        mAddBtn.setOnTouchListener(btnClickListener);
    }
    
    public void InitInterface() {
        // Every existing child is dropped, so the panel becomes the host's only child. Removing
        // first also lets a second Show re-add the same panel without it already having a parent.
        mHoldLayout.removeAllViews();
        mHoldLayout.addView(mLightCircleLayout);
        mReduceBtn.setTextColor(data.COLOR_MAIN);
        mAddBtn.setTextColor(data.COLOR_MAIN);
    }
    
    private View.OnTouchListener btnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((TextView)v).setTextColor(Color.GRAY);
                break;
            case MotionEvent.ACTION_UP:
                ((TextView)v).setTextColor(data.COLOR_MAIN);
                break;
            }
            // Returning true consumes the whole gesture, so the buttons never get click events; a
            // press only flashes the colour.
            return true;
        }
    };
}
