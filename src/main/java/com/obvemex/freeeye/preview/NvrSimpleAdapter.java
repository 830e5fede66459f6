/*
 * Shows the channels of one DVR group through SimpleAdapter data maps, taking each row's text from
 * the "id" key. A row's radio button is checked when any picked GroupChannel has this group id and
 * a channel equal to the row position. Each row is inflated new on every call rather than reusing
 * convertView.
 */
package com.obvemex.freeeye.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvemex.freeeye.R;

import java.util.List;
import java.util.Map;

public class NvrSimpleAdapter extends SimpleAdapter{

	Context m_Context;
	int m_LayoutID;
	List<Map<String, String>> m_Data;
	List<NvrList.GroupChannel> m_GroupChannels;
	int m_GroupID;
	
	public NvrSimpleAdapter(Context context, List<Map<String, String>> data,
			int resource, String[] from, int[] to, List<NvrList.GroupChannel> groupChannels, int id) {
		super(context, data, resource, from, to);
		
		m_Context = context;
		m_LayoutID = resource;
		m_Data = data;
		m_GroupChannels = groupChannels;
		m_GroupID= id;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		View view = LayoutInflater.from(m_Context).inflate(m_LayoutID, null);
		
		TextView text = (TextView )view.findViewById(R.id.channel_id);
		RadioButton check = (RadioButton )view.findViewById(R.id.check);
		
		
		// A match compares the row position against channel, the camera's position in the group,
		// not against the real camera number.
		for(int i= 0; i<m_GroupChannels.size(); i++)
		{
			if (m_GroupID == m_GroupChannels.get(i).group &&
				position == m_GroupChannels.get(i).channel)
			{
				check.setChecked(true);
			}
		}
		
		text.setText(m_Data.get(position).get("id"));
		
		
		return view;
	}

}
