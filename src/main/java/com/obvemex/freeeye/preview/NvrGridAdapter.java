/*
 * Backs an expandable list in which each group has exactly one child: a six-column grid of that
 * group's channels, each labelled with its ID plus one. Tapping a grid cell toggles that group and
 * grid position in the shared selected-channel list. The list is capped at data.MAX_SCREEN
 * entries. After a change, both the grid's adapter and this adapter are refreshed, so check marks
 * and group markers redraw. After every tap, the view button is enabled only when the selection is
 * non-empty. Group rows show an expand icon and a marker that is visible when the group has any
 * selected channel.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvrGridAdapter extends BaseExpandableListAdapter {
    List<String> m_Groups;
    List<List<NvrList.IDToOsd>> m_Childs;
    List<NvrList.GroupChannel> m_SelChannels;
    TextView m_ViewBtn;
    Context m_Context;

    /**
     * One holder field is shared by all rows and overwritten on every getChildView call, so it is
     * valid only during that call.
     */
    Holder m_ViewHolder;

    public NvrGridAdapter(Context context, List<String> group_list,
            List<List<NvrList.IDToOsd>> child_list,
            List<NvrList.GroupChannel> selected_channels, TextView view_btn) {
        m_Context = context;
        m_Groups = group_list;
        m_Childs = child_list;
        m_SelChannels = selected_channels;
        m_ViewBtn = view_btn;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_Childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A recycled row reuses its holder's grid, but the grid's data and adapter are still
        // rebuilt below on every bind.
        if (convertView == null) {
            m_ViewHolder = new Holder();
            convertView = LayoutInflater.from(m_Context).inflate(R.layout.grid_layout,
                    null);
            m_ViewHolder.gridview = (DefGridView) convertView
                    .findViewById(R.id.channel_grid);
            convertView.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (Holder) convertView.getTag();
        }

        // One map per channel with a single "id" key, which the from/to arrays below bind to the
        // channel_id text view.
        List<Map<String, String>> childContent = new ArrayList<Map<String, String>>();
        for (int i = 0; i < m_Childs.get(groupPosition).size(); i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("id", "" + (m_Childs.get(groupPosition).get(i).ID + 1)); // ID从零开始，显示从1开始
            childContent.add(item);
        }

        // The same selection list and group index are handed to the grid adapter. The click
        // handler later changes that list and calls notifyDataSetChanged on this adapter.
        NvrSimpleAdapter adapter = new NvrSimpleAdapter(m_Context,
                childContent, R.layout.grid_item, new String[] { "id" },
                new int[] { R.id.channel_id }, m_SelChannels, groupPosition);
        final data g_data = (data) ((Activity) m_Context).getApplication();
        m_ViewHolder.gridview.setAdapter(adapter);
        m_ViewHolder.gridview.m_Col = 6;
        m_ViewHolder.gridview.m_Color = g_data.COLOR_LINE_GREY;
        // The listener is attached again on each bind with the current group, so a recycled grid
        // reports clicks for the group it now shows.
        setGridViewListener(m_ViewHolder.gridview, groupPosition);
        return convertView;
    }

    /**
     * Selection is keyed by group and grid position, not by the channel's ID, so grid order
     * has to match the child list order.
     */
    private void setGridViewListener(DefGridView view, final int group_id) {
        // A final copy lets the anonymous listener reach the grid's adapter.
        final DefGridView gridView = view;
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                RadioButton check = (RadioButton) itemView.findViewById(R.id.check);
                boolean checkFlag = false;
                // A matching entry means the tap deselects: only the first match is removed, and
                // checkFlag stops the add branch below.
                for (int i = 0; i < m_SelChannels.size(); i++) {
                    if (group_id == m_SelChannels.get(i).group
                            && position == m_SelChannels.get(i).channel) {
                        check.setChecked(false);
                        m_SelChannels.remove(i);
                        NvrSimpleAdapter adapter = (NvrSimpleAdapter) gridView
                                .getAdapter();
                        adapter.notifyDataSetChanged();
                        // Refreshing the outer adapter redraws the group row, whose marker depends
                        // on whether the group still has selections.
                        notifyDataSetChanged();
                        checkFlag = true;
                        break;
                    }
                }
                // A tap on an unselected cell adds it only below the cap. With MAX_SCREEN entries
                // already selected, it shows the break_limit toast and changes nothing.
                if (!checkFlag && m_SelChannels.size() < data.MAX_SCREEN) {
                    NvrList.GroupChannel item = new NvrList.GroupChannel();
                    item.group = group_id;
                    // Stores the grid position, not the channel ID, so the grid order must match
                    // the child list order.
                    item.channel = position;
                    m_SelChannels.add(item);
                    NvrSimpleAdapter adapter = (NvrSimpleAdapter) gridView
                            .getAdapter();
                    adapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                    check.setChecked(true);
                } else if (!checkFlag
                        && m_SelChannels.size() >= data.MAX_SCREEN) {
                    Toast.makeText(
                            m_Context,
                            m_Context.getResources().getString(R.string.break_limit),
                            Toast.LENGTH_SHORT).show();
                }

                // The button state follows the live selection size after every tap, including one
                // where the cap blocked the add.
                if (m_SelChannels.size() <= 0) {
                    m_ViewBtn.setEnabled(false);
                    m_ViewBtn
                            .setBackgroundResource(R.drawable.background_touch);
                } else {
                    m_ViewBtn.setEnabled(true);
                    m_ViewBtn.setBackgroundResource(R.drawable.background_x);
                }
            }
        });

    }

    @Override
    public int getChildrenCount(int arg0) {
        // Exactly one child per group, the whole grid, so childPosition is always 0 and getChildId
        // returns 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_Groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return m_Groups.size();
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
        if (isExpanded) {
            im.setImageResource(R.drawable.show_title);
        } else {
            im.setImageResource(R.drawable.show_all);
        }
        
        boolean ifGetOsd = false;
        // Reads the live selection, which the grid click handler changes directly.
        for(int i = 0; i < m_SelChannels.size(); i++) {
            if (m_SelChannels.get(i).group == groupPosition) {
                ifGetOsd = true;
                break;
            }
        }
        if (ifGetOsd) {
            hasOsd.setVisibility(View.VISIBLE);
        } else {
            hasOsd.setVisibility(View.INVISIBLE);
        }

        channel.setText(m_Groups.get(groupPosition));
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

    /**
     * Caches the grid view on the recycled row through setTag/getTag.
     */
    class Holder {
        DefGridView gridview;
    }
}
