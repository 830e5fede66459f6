/*
 * Feeds a list with one single-line marquee RunTextView per string, scrolling at most twice.
 */
package com.obvemex.freeeye.preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvemex.freeeye.RunTextView;

import java.util.ArrayList;

public class PointSetAdapter extends BaseAdapter{

    Context mContext;
    ArrayList<String> mContent;
    int mCounts;
    
    public PointSetAdapter(Context con, ArrayList<String> content)
    {
        mContext = con;
        mContent = content;
        // The count is fixed here, so the list must not change size after construction or getView
        // may index past its end.
        mCounts = mContent.size();
    }
    
    @Override
    public int getCount() {
        return mCounts;
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId carry no data; rows are reached only through getView.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A new view is built for every row rather than reusing convertView.
        RunTextView RunText = new RunTextView(mContext);
        
        RunText.setSingleLine(true);
        RunText.setMarqueeRepeatLimit(2);

        RunText.setEllipsize( TextUtils.TruncateAt.MARQUEE);
        
        RunText.setText(mContent.get(position));
        
        return RunText;
    }

}
