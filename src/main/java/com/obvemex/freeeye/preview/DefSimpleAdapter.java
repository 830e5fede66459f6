/*
 * Binds grid items: getView inflates a new view on every call, ignores convertView and the from/to
 * mapping, and fills only R.id.channel_id with the "id" value of the map at that position.
 */
package com.obvemex.freeeye.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvemex.freeeye.R;

import java.util.List;
import java.util.Map;

public class DefSimpleAdapter extends SimpleAdapter
{
	Context m_Context;
	int m_LayoutID;
	List<Map<String, String>> m_Data;

	public DefSimpleAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);

		m_Context = context;
		m_LayoutID = resource;
		m_Data = data;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A fresh view each time means no earlier state, such as a checked radio button, carries
		// over from a recycled row.
		View view = LayoutInflater.from(m_Context).inflate(m_LayoutID, null);

		TextView text = (TextView) view.findViewById(R.id.channel_id);
		text.setText(m_Data.get(position).get("id"));

		return view;
	}
}
