/*
 * Runs the screen where the user picks cameras from the DVRs of the current server, shown either
 * as an expandable list or as an expandable grid. InitInterface loads the DVR names, rebuilds the
 * selection from g_data.OsdCollect and copies that collection into m_TmpOsd. Group and child
 * clicks change m_Channels, and each change rebuilds both adapters through UpdateListMode and
 * UpdateGridMode. The back button writes the copy back and returns to the four-window view. The
 * view button stops the old cameras, lets ViewFunc write the new selection to g_data.OsdCollect
 * and the database, and opens a new FourX.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.ChannelSqlite;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.util.ArrayList;
import java.util.List;

public class NvrList {
	Context m_Context;
	RelativeLayout m_NvrListEXLayout;
	
	/**
	 * DVR display names by group position, used as the group headers in both views.
	 */
	List<String> m_NvrList;
	List<IDToOsd> m_TmpList; // 紀錄顯示資訊
	List<List<IDToOsd>> m_ChannelList; // 個別IP的List, 第一層為IP, 第二層為使用者設定的IP名稱與對應的IP ID
	ExpandableListView m_NvrListEX;
	ExpandableListView m_NvrListGrid;
	
	NvrAdapter m_Adapter;
	NvrGridAdapter m_GridAdapter;
	Switch m_Switch;
	/**
	 * Current selection: GroupIndex holds the group positions that are expanded, and ChannelIndex
	 * holds the picked cameras passed to both adapters.
	 */
	ChannelSelected m_Channels;
	/**
	 * Copy of g_data.OsdCollect taken when the screen opens; the back button restores it and the
	 * view button uses it to stop the cameras that were showing.
	 */
	data.OsdSelectedClass m_TmpOsd;
	

	TextView m_GridSwitch;
	TextView m_ListSwitch;
	TextView m_ViewButton;
	ImageView m_BackBtn;
	RelativeLayout m_NvrTitleLayout;
	
	data g_data;
	/**
	 * Number of DVR groups, used to collapse every group before the expanded ones are reopened.
	 */
	int m_NvrCount = 0;
	int m_ExIndex;
	
	/**
	 * One channel row: the real camera number taken from actualCamIndex and the text shown for it.
	 */
	public class IDToOsd{
		int ID;
		String name;
	}
	public NvrList(Context context)
	{
		m_Context = context;
		
		m_NvrListEXLayout = (RelativeLayout )LayoutInflater.from(m_Context).inflate(R.layout.nvr_list_x, null);
		
		m_NvrList = new ArrayList<String>();
		m_TmpList = new ArrayList<NvrList.IDToOsd>();
		m_ChannelList = new ArrayList<List<IDToOsd>>();
		m_NvrListEX = (ExpandableListView )m_NvrListEXLayout.findViewById(R.id.nvr_list);
		m_NvrListGrid = (ExpandableListView )m_NvrListEXLayout.findViewById(R.id.nvr_grid);
		
		m_ExIndex = -1;
		m_Channels = new ChannelSelected();
		m_Adapter = null;
		m_NvrTitleLayout = (RelativeLayout )m_NvrListEXLayout.findViewById(R.id.nvr_list_title_layout);
		
		m_TmpOsd = new data.OsdSelectedClass();
		m_GridSwitch= (TextView )m_NvrListEXLayout.findViewById(R.id.mode_grid);
		m_ListSwitch = (TextView )m_NvrListEXLayout.findViewById(R.id.mode_list);
		m_ViewButton = (TextView )m_NvrListEXLayout.findViewById(R.id.nvr_list_view);
		
		m_BackBtn = (ImageView )m_NvrListEXLayout.findViewById(R.id.nvr_back_r);
		// The context must be an Activity whose Application object is a data instance, or this
		// cast throws.
		g_data = (data)((Activity)m_Context).getApplication();
	}
	
	public void Show()
	{
		AnimationShow.ShowAfterAnimation(m_Context,m_NvrListEXLayout);
		
		
		// Listeners are attached only after the views are filled, so no click can reach an empty
		// list.
		InitInterface();
		m_GridSwitch.setOnClickListener(gridSwitchListener);
		m_ListSwitch.setOnClickListener(listSwitchListener);
		m_NvrListEX.setOnGroupClickListener(groupListener);
		m_NvrListEX.setOnChildClickListener(childListener);
		m_NvrListEX.setOnScrollListener(listScrollListener);
		
		m_NvrListGrid.setOnGroupClickListener(groupListener);
		m_NvrListGrid.setOnScrollListener(listScrollListener);
		
		
		m_BackBtn.setOnTouchListener(backBtnClickListener);
		m_ViewButton.setOnTouchListener(viewBtnClickListener);
		
	}
	
	/**
	 * Shows the grid and stores mode 1 under "last_mode", which InitInterface reads the next time
	 * the screen opens; the grid keeps its adapter as last built.
	 */
	private View.OnClickListener gridSwitchListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0) {
			m_GridSwitch.setBackgroundResource(R.drawable.right_s_angel);
			m_GridSwitch.setTextColor(Color.WHITE);
			m_ListSwitch.setBackgroundResource(R.drawable.left_angel);
			m_ListSwitch.setTextColor(data.COLOR_MAIN);

			SharedPreferences sharePref = ((Activity) m_Context)
					.getSharedPreferences("last_mode",Context.MODE_PRIVATE);
			SharedPreferences.Editor editPref = sharePref.edit();


			editPref.putInt("mode", 1);
			m_NvrListEX.setVisibility(View.GONE);
			m_NvrListGrid.setVisibility(View.VISIBLE);
			editPref.commit();
		}
		
	};
	
	/**
	 * Shows the list and stores mode 0; unlike the grid switch, it also rebuilds the list adapter
	 * before showing it.
	 */
	private View.OnClickListener listSwitchListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View arg0) {
			m_GridSwitch.setBackgroundResource(R.drawable.right_angel);
			m_GridSwitch.setTextColor(data.COLOR_MAIN);
			m_ListSwitch.setBackgroundResource(R.drawable.left_s_angel);
			m_ListSwitch.setTextColor(Color.WHITE);
			
			SharedPreferences sharePref = ((Activity) m_Context)
					.getSharedPreferences("last_mode",Context.MODE_PRIVATE);
			SharedPreferences.Editor editPref = sharePref.edit();
			
			
			editPref.putInt("mode", 0);
			m_NvrListEX.setVisibility(View.VISIBLE);
			m_NvrListGrid.setVisibility(View.GONE);
			UpdateListMode();
			editPref.commit();
		}
		
	};
	
	/**
	 * Fills the screen in a fixed order: views and DVR names first, then the selection and the
	 * snapshot, then the adapters, which read all of these.
	 */
	private void InitInterface()
	{	
		( (Activity)m_Context ).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		( (Activity)m_Context ).setContentView(m_NvrListEXLayout);
		data.currentLayout = m_NvrListEXLayout;
		
		int dvrNum = JniFun.getDvrNum(g_data.servId);
		for (int i = 0; i < dvrNum; i++)
		{
			m_NvrList.add(JniFun.getDvrOsdText(g_data.servId, i));
		}
		
		// Every group's child list starts as the one m_TmpList object. GroupItemSelFunc replaces a
		// group's entry with its own list once that DVR's channels are fetched.
		for (int i = 0; i < m_NvrList.size(); i++)
		{
			m_ChannelList.add(m_TmpList);
		}
		
		m_NvrCount = m_NvrList.size();
		
		// Each slot of g_data.OsdCollect whose devIds is not -1 becomes a picked camera, keeping
		// its real camera number in realC.
		for (int i = 0;i < data.MAX_SCREEN ; i++)
		{
			if (-1 != g_data.OsdCollect.devIds[i])
			{
				GroupChannel items = new GroupChannel();
				items.group = g_data.OsdCollect.devIds[i];
				items.realC = g_data.OsdCollect.osdNO[i];
				m_Channels.ChannelIndex.add(items);
				
				// channel becomes the position k at which the real number appears in the camera
				// array filled for that DVR. For example, if actualCamIndex holds 0, 2, 5 and
				// osdNO is 5, channel becomes 2. With no match it stays -1, and ViewFunc then
				// falls back to realC.
				for (int k = 0; k < JniFun.getCamNum(g_data.servId, g_data.OsdCollect.devIds[i], g_data.actualCamIndex); k++)
				{
					if (g_data.OsdCollect.osdNO[i] == g_data.actualCamIndex[k])
					{
						items.channel = k;
						break;
					}
				}
			}
		}
		
		
		// Snapshot of the collection as it stood on entry, so the back button can undo any picking
		// done here.
		m_TmpOsd.length = g_data.OsdCollect.length;
		for (int i = 0; i < g_data.OsdCollect.length; i++)
		{
			m_TmpOsd.osdNO[i] = g_data.OsdCollect.osdNO[i];
			m_TmpOsd.devIds[i] = g_data.OsdCollect.devIds[i];
		}	
		
		// A null indicator removes the default expand arrow from both views.
		m_NvrListEX.setGroupIndicator(null);
		m_NvrListGrid.setGroupIndicator(null);
		
		UpdateListMode();
		UpdateGridMode();
		
		
		
		
		
		// The stored mode picks the visible view and the highlighted switch; the default of 0
		// means the list view.
		SharedPreferences sharePref = ((Activity) m_Context)
				.getSharedPreferences("last_mode", Context.MODE_PRIVATE);
		int mode_set = sharePref.getInt("mode", 0);
		if(mode_set==0)
		{
			m_ListSwitch.setBackgroundResource(R.drawable.left_s_angel);
			m_ListSwitch.setTextColor(Color.WHITE);
			m_GridSwitch.setBackgroundResource(R.drawable.right_angel);
			m_GridSwitch.setTextColor(data.COLOR_MAIN);
			
			m_NvrListEX.setVisibility(View.VISIBLE);
			m_NvrListGrid.setVisibility(View.GONE);
		}
		else
		{
			m_ListSwitch.setBackgroundResource(R.drawable.left_angel);
			m_ListSwitch.setTextColor(data.COLOR_MAIN);
			m_GridSwitch.setBackgroundResource(R.drawable.right_s_angel);
			m_GridSwitch.setTextColor(Color.WHITE);
			
			m_NvrListEX.setVisibility(View.GONE);
			m_NvrListGrid.setVisibility(View.VISIBLE);
		}
		
		// The view button starts enabled only when the collection held at least one channel on
		// entry.
		if (0 >= g_data.OsdCollect.length)
		{
			m_ViewButton.setEnabled(false);
			m_ViewButton.setBackgroundResource(R.drawable.background_touch);
		}else
		{
			m_ViewButton.setEnabled(true);
			m_ViewButton.setBackgroundResource(R.drawable.background_x);
		}
	}
	
	/**
	 * Pressing swaps the back image; on release it restores the snapshot into g_data.OsdCollect
	 * and shows the existing four-window view again.
	 */
	private View.OnTouchListener backBtnClickListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				m_BackBtn.setImageResource(R.drawable.back_r_d);
				break;
				
			case MotionEvent.ACTION_UP:
			{
				m_BackBtn.setImageResource(R.drawable.back_r);
				
				


				g_data.OsdCollect.length = m_TmpOsd.length;
				for (int i = 0; i < g_data.OsdCollect.length; i++)
				{
					g_data.OsdCollect.osdNO[i] = m_TmpOsd.osdNO[i];
					g_data.OsdCollect.devIds[i] = m_TmpOsd.devIds[i];
				}
				

				// Slots beyond the restored length are reset to -1, so entries left from an
				// earlier selection do not survive.
				for (int i = g_data.OsdCollect.length; i < data.MAX_SCREEN; i++)
				{
					g_data.OsdCollect.osdNO[i] = -1;
					g_data.OsdCollect.devIds[i] = -1;
				}
				

				AnimationShow.ShowBeforeAnimation(m_Context, m_NvrListEXLayout);

				g_data.fourWnd.Show(true);
			}
				break;
			}
			// Returning true consumes the DOWN event, so the UP event that does the work is also
			// delivered here.
			return true;
		}
		
	};
	
	/**
	 * Returning true skips the view's own expand and collapse; expansion is driven only by
	 * GroupIndex in the Update methods.
	 */
	private ExpandableListView.OnGroupClickListener groupListener = new ExpandableListView.OnGroupClickListener()
	{
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			GroupItemSelFunc(groupPosition);
			return true;
		}
	};
	
	
	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener()
	{									
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			ChildItemSelFunc(v, groupPosition, childPosition);
			return true;
		}
	};
	
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener()
	{
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The saved offsets are the first visible position and the pixel top of the first
			// child, later passed to setSelectionFromTop to restore the scroll after a rebuild.
			if (m_NvrListEX == view)
			{
				g_data.NvrScrollOffset.y = m_NvrListEX.getChildAt(0).getTop();
				g_data.NvrScrollOffset.x = m_NvrListEX.getFirstVisiblePosition();
			}else if (m_NvrListGrid == view)
			{
				g_data.NvrGridScrollOffset.y = m_NvrListGrid.getChildAt(0).getTop();
				g_data.NvrGridScrollOffset.x = m_NvrListGrid.getFirstVisiblePosition();
			}
		}
	};
	
	/**
	 * Toggles a group in the expanded set. If the group is found, it removes it and returns true;
	 * otherwise it adds it and returns false. For example, item 3 is added on the first call and
	 * removed on the second.
	 */
	public boolean DeleteItem(int item)
	{
		
		for(int i = 0; i < m_Channels.GroupIndex.size(); i++)
		{
			if (item == m_Channels.GroupIndex.get(i))
			{
				m_Channels.GroupIndex.remove(i);
				return true;
			}
		}
		
		m_Channels.GroupIndex.add(item);
		
		return false;
	}
	
	/**
	 * A removal drops the first camera whose group and channel position both match and always
	 * returns true. An insert is refused with a toast once MAX_SCREEN cameras are picked,
	 * returning false.
	 */
	public boolean ElementOper(boolean isInsert, int groupID, int childID)
	{
		GroupChannel items;

		if (!isInsert)
		{
			for(int i = 0; i < m_Channels.ChannelIndex.size(); i++)
			{
				if (groupID == m_Channels.ChannelIndex.get(i).group &&
					childID == m_Channels.ChannelIndex.get(i).channel)
				{
					m_Channels.ChannelIndex.remove(i);
					break;
				}
			}
		}else{
			if (m_Channels.ChannelIndex.size() >= data.MAX_SCREEN)
			{
				Toast.makeText(m_Context, m_Context.getResources().getString(R.string.break_limit), Toast.LENGTH_SHORT).show();
	            return false;
			}
			
			items = new GroupChannel();
			items.group = groupID;
			items.channel = childID;
			m_Channels.ChannelIndex.add(items);
		}
		return true;
	}
	
	class ChannelSelected
	{
		public List<Integer> GroupIndex;
		public List<GroupChannel> ChannelIndex;
	
		public ChannelSelected(){
			GroupIndex = new ArrayList<Integer>();
			ChannelIndex = new ArrayList<GroupChannel>();
		}
	}
	
	/**
	 * group is the DVR position, channel the camera's position in that DVR's camera array, and
	 * realC the real camera number. Each is -1 when unknown.
	 */
	static class GroupChannel{
		int group;
		int realC;
		int channel;
		public GroupChannel(){
			group = -1;
			realC = -1;
			channel = -1;
		}
	}
	
	/**
	 * Loads the camera names of DVR id into its own child list and toggles its expansion. If
	 * getDvrCtrlInfo fails, nothing changes.
	 */
	private void GroupItemSelFunc(int id)
	{
		m_TmpList = new ArrayList<NvrList.IDToOsd>();
		if (JniFun.getDvrCtrlInfo(g_data.servId, id))
		{
			String OsdText;
			int camNum = JniFun.getCamNum(g_data.servId, id, g_data.actualCamIndex);
			for (int j = 0; j < camNum; j++)
			{
				IDToOsd item = new IDToOsd();
				
				OsdText = JniFun.getCamOsdText(g_data.servId, id, g_data.actualCamIndex[j]);
	    		
	    		// An empty name falls back to the osd string plus the camera number counted from
	    		// one, so camera 0 is shown with 1.
	    		if (OsdText.length() == 0)
	    		{
	    			OsdText = m_Context.getResources().getString(R.string.osd) + (g_data.actualCamIndex[j]+1);
	    		}
			
				item.name = OsdText;
				item.ID = g_data.actualCamIndex[j];
				m_TmpList.add(item);
			}
			// The set call needs the outer list to already hold an entry per DVR, as InitInterface
			// guarantees.
			m_ChannelList.set(id, m_TmpList);
			DeleteItem(id);
			UpdateListMode();
			UpdateGridMode();
		}
	}
	
	/**
	 * Builds a fresh adapter on each call, then collapses every group and expands only those in
	 * GroupIndex. Reopening the groups resets the position, so the saved scroll offset is applied
	 * last.
	 */
	public void UpdateListMode()
	{
		m_Adapter = new NvrAdapter(
				m_Context, m_NvrList,
				m_ChannelList,
				m_Channels.ChannelIndex, m_ViewButton);
		
		m_NvrListEX.setAdapter(m_Adapter);
		for(int i = 0; i < m_NvrCount; i++)
		{
			m_NvrListEX.collapseGroup(i);
		}
		
		for (int i = 0; i < m_Channels.GroupIndex.size(); i++)
		{
			m_NvrListEX.expandGroup(m_Channels.GroupIndex.get(i));
		}
		
		m_NvrListEX.setSelectionFromTop(g_data.NvrScrollOffset.x, g_data.NvrScrollOffset.y);
	}
	
	public void UpdateGridMode()
	{
		m_GridAdapter = new NvrGridAdapter(
				m_Context, m_NvrList,
				m_ChannelList,
				m_Channels.ChannelIndex, m_ViewButton);
		
		m_NvrListGrid.setAdapter(m_GridAdapter);
		for(int i = 0; i < m_NvrCount; i++)
		{
			m_NvrListGrid.collapseGroup(i);
		}
		
		for (int i = 0; i < m_Channels.GroupIndex.size(); i++)
		{
			m_NvrListGrid.expandGroup(m_Channels.GroupIndex.get(i));
		}
		
		m_NvrListGrid.setSelectionFromTop(g_data.NvrGridScrollOffset.x, g_data.NvrGridScrollOffset.y);
	}
	
	/**
	 * The checkbox state of the clicked row decides removal or insertion. Both views are rebuilt
	 * even when an insert is refused, so the shown state follows the real selection.
	 */
	private void ChildItemSelFunc(View layout, int groupId, int childId)
	{	
		CheckBox check = (CheckBox )layout.findViewById(R.id.check_channel);
		if (check.isChecked())
		{
			ElementOper(false, groupId, childId);
			UpdateListMode();
			UpdateGridMode();
		}else{
			ElementOper(true, groupId, childId);
			UpdateListMode();
			UpdateGridMode();
		}
	}
	

	/**
	 * On release, this stops the cameras recorded in the snapshot, ends any voice and talk state,
	 * saves the new selection, and opens a new four-window view.
	 */
	private View.OnTouchListener viewBtnClickListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			{
				m_ViewButton.setBackgroundResource(R.drawable.background_touch);
			}
				break;
				
			case MotionEvent.ACTION_UP:
			{
				
				
				// stopCam receives arrays padded with -1 past the snapshot length.
				for (int i = m_TmpOsd.length; i < data.MAX_SCREEN; i++)
				{
					m_TmpOsd.osdNO[i] = -1;
					m_TmpOsd.devIds[i] = -1;
				}
				
				JniFun.stopCam(g_data.servId, m_TmpOsd.devIds, m_TmpOsd.osdNO);
				
				// Both flags are flipped only when true, which leaves each one false; talk is also
				// stopped through JniFun.
				if (g_data.voiceStatus)
	    		{
					g_data.voiceStatus = !g_data.voiceStatus;
	    		}
	    		
	    		if (g_data.SpeakOn)
	    		{
	    			JniFun.stopTalk();
	    			g_data.SpeakOn = !g_data.SpeakOn;
	    		}
				m_ViewButton.setBackgroundResource(R.drawable.background_x);

				AnimationShow.ShowBeforeAnimation(m_Context, m_NvrListEXLayout);
				ViewFunc();
				// The stream mode is set after ViewFunc has filled OsdCollect and before the new
				// FourX is built.
				g_data.streamMode = g_data.O_TO_MAINCONTROL_S;

				g_data.fourWnd = new FourX(m_Context);	
				g_data.fourWnd.Show(false);
				
			}
				break;
			}
			
			return true;
		}
	
	};
	
	/**
	 * Writes the selection into g_data.OsdCollect, with one slot per screen, and stores it for the
	 * server.
	 */
	private void ViewFunc()
	{
		g_data.OsdCollect.length = m_Channels.ChannelIndex.size();
		
		// ChannelIndex is padded with -1 entries up to MAX_SCREEN, so the slot loop below can read
		// every index. With two cameras picked, slots 2 and up get -1.
		for (int j = m_Channels.ChannelIndex.size(); j < data.MAX_SCREEN; j++)
		{
			GroupChannel item = new GroupChannel();
			item.group = -1;
			item.channel = -1;
			m_Channels.ChannelIndex.add(item);
		}
		
		for (int i = 0; i < data.MAX_SCREEN; i++)
		{
			g_data.OsdCollect.devIds[i] = m_Channels.ChannelIndex.get(i).group;
			
			if (-1 != m_Channels.ChannelIndex.get(i).group)
			{
				// getCamNum is called only for its side effect of filling actualCamIndex for this
				// group, so that the stored channel position can be turned into a real camera
				// number; a restored camera that was not found there keeps the number it had.
				JniFun.getCamNum(g_data.servId, m_Channels.ChannelIndex.get(i).group, g_data.actualCamIndex);
				g_data.OsdCollect.osdNO[i] = (-1 == m_Channels.ChannelIndex.get(i).channel) ? m_Channels.ChannelIndex.get(i).realC
						: g_data.actualCamIndex[m_Channels.ChannelIndex.get(i).channel];
			}else
			{
				// In an empty slot, channel is -1, so osdNO gets -1 as well.
				g_data.OsdCollect.osdNO[i] = m_Channels.ChannelIndex.get(i).channel;
			}
		}
		
		// store the selected DVR and channel ids for this server
		String SerName = JniFun.getServName(g_data.servList[g_data.ipItemId]);
		
		ChannelSqlite dataBase = new ChannelSqlite(m_Context);
		SQLiteDatabase sqlDB = dataBase.getWritableDatabase();
		ContentValues newValues = new ContentValues();
		String stringD = "";
		String stringChannel = "";
		// Only the used slots are saved, each followed by a dot; devIds 2 and 3 give "2.3.".
		for(int ch=0; ch<g_data.OsdCollect.length; ch++)
		{
			stringD += g_data.OsdCollect.devIds[ch] + ".";
			stringChannel += g_data.OsdCollect.osdNO[ch] + ".";
		}
		newValues.put("DvrId", stringD);
		newValues.put("ChannelId", stringChannel);
		String whereClause = "ServerName = ?";
		String[] whereArgs = {SerName};
		// update changes only an existing row whose ServerName matches and inserts nothing when
		// there is none.
		sqlDB.update("LastVideoMsg",newValues,whereClause,whereArgs);  
		
		sqlDB.close();
	}
}
