/*
 * Grid adapter that draws m_Num cells, each inflated from the items layout with the icon and label
 * at the same index in two parallel arrays.
 */
package com.obvemex.freeeye;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NewAdapter extends BaseAdapter {
	public Context m_Context;
	
	/**
	 * Must not be larger than either array's length, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int m_Num;
	
	public String[] m_OperationName;
	
	public int[] m_PictureId;
	
	public NewAdapter(Context context, int[] pictureIds, String[] operationNames, int num)
	{
		m_Context = context;
		
		m_PictureId = pictureIds;
		
		m_OperationName = operationNames;
		
		m_Num = num;
	}
	
	@Override
	public int getCount() {
		return m_Num;
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	/**
	 * A new view is inflated on every call, and the recycled view in arg1 is not reused.
	 */
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		View operGrid = LayoutInflater.from(m_Context).inflate(
				R.layout.items, null);
		
		TextView operationState = (TextView)operGrid.findViewById(R.id.item_text);
		
		ImageView operationImage = (ImageView)operGrid.findViewById(R.id.item_image);
		
		operationImage.setImageResource(m_PictureId[position]);
		
		operationState.setText(m_OperationName[position]);
		
		return operGrid;
	}

}
