/*
 * Feeds an expandable list whose groups are labelled by strings and whose children are named
 * entries. A child row is checked when its group and child positions appear in the
 * selected-channel list. A group row shows an expand/collapse icon and a marker that is visible
 * when any selected channel belongs to that group. Each child bind also enables or disables the
 * passed-in view button, depending on whether the selection was empty when the adapter was built.
 * The shown code only reads the lists it is given.
 */
package com.obvemex.freeeye.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.RunTextView;

import java.util.ArrayList;
import java.util.List;

public class NvrAdapter extends BaseExpandableListAdapter {

    List<String> m_GroupList = new ArrayList<String>();
    List<List<NvrList.IDToOsd>> m_ChildList = new ArrayList<List<NvrList.IDToOsd>>();
    Context m_Context;
    List<NvrList.GroupChannel> m_ChannelSelected;
    /**
     * Selection size is captured once, in the constructor. getChildView loops and sets the button
     * state by this count, so later changes to the list are not seen there, while getGroupView
     * reads the live size.
     */
    int m_length;
    TextView m_ViewBtn;

    public NvrAdapter(Context context, List<String> group_list,
            List<List<NvrList.IDToOsd>> child_list, List<NvrList.GroupChannel> channelSelected,
            TextView view_btn) {
        m_Context = context;
        m_GroupList = group_list;
        m_ChildList = child_list;
        m_ChannelSelected = channelSelected;
        m_length = channelSelected.size();
        m_ViewBtn = view_btn;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_ChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // Inflates a new row every time instead of reusing convertView, so no checkbox state carries over
        // between rows.
        View view = LayoutInflater.from(m_Context).inflate(
                R.layout.channel_item_x, null);

        RunTextView nvr = (RunTextView) view
                .findViewById(R.id.channel_text);
        nvr.setText(m_ChildList.get(groupPosition).get(childPosition).name);

        CheckBox check = (CheckBox) view.findViewById(R.id.check_channel);
        // Linear search over the captured count; the first entry matching both positions checks
        // the box.
        for (int i = 0; i < m_length; i++) {
            if (m_ChannelSelected.get(i).group == groupPosition
                    && m_ChannelSelected.get(i).channel == childPosition) {
                check.setChecked(true);
                break;
            }
        }

        // The button state is refreshed on every child bind, not only when the selection changes.
        // With an empty selection the button is disabled and given the touch background.
        if (m_length <= 0) {
            m_ViewBtn.setEnabled(false);
            m_ViewBtn.setBackgroundResource(R.drawable.background_touch);
        } else {
            m_ViewBtn.setEnabled(true);
            m_ViewBtn.setBackgroundResource(R.drawable.background_x);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return m_ChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_GroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return m_GroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(m_Context).inflate(R.layout.nvr_item_x,
                null);

        TextView channel = (TextView) view.findViewById(R.id.nvr_text);
        ImageView im = (ImageView) view.findViewById(R.id.nvr_icon);
        ImageView hasOsd = (ImageView) view.findViewById(R.id.get);
        // The icon follows the expanded state. The row is inflated fresh on each bind, so nothing
        // is kept from a recycled view.
        if (isExpanded) {
            im.setImageResource(R.drawable.show_title);
        } else {
            im.setImageResource(R.drawable.show_all);
        }
        
        boolean ifGetOsd = false;
        // Uses the live list size; any one selected channel in this group is enough to show the
        // marker.
        for(int i = 0; i < m_ChannelSelected.size(); i++) {
            if (m_ChannelSelected.get(i).group == groupPosition) {
                ifGetOsd = true;
                break;
            }
        }
        if (ifGetOsd) {
            hasOsd.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the text does not shift
            // between rows.
            hasOsd.setVisibility(View.INVISIBLE);
        }

        channel.setText(m_GroupList.get(groupPosition));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
