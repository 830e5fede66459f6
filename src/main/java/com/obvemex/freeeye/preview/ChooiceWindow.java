/*
 * Runs a channel picker screen where the user selects up to data.MAX_SCREEN channels in either a
 * list or a grid. Show animates the layout in and calls InitInterface, which installs it as the
 * content view, copies the shared selection g_data.OsdCollect into m_TmpOsd, loads channel numbers
 * and labels through JniFun, and builds both adapters. Taps in either view go to
 * OsdListSelectFunc, which edits g_data.OsdCollect in place. The watch button saves that edited
 * selection and opens a new FourX; the back button restores the copy and reshows the existing
 * g_data.fourWnd. The view mode is kept in the "last_mode" preferences and scroll positions in
 * g_data points.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.ChannelSqlite;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.LineGridView;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooiceWindow
{
	/**
	 * Cast to Activity throughout, so the constructor must receive an Activity whose application
	 * is a data instance.
	 */
	Context m_Context;

	data g_data;
	RelativeLayout m_ChooseLayout;

	ListView m_OsdList;
	LineGridView m_OsdGrid;
	/**
	 * Copy of g_data.OsdCollect taken when the screen opens; back restores it, and watch passes it
	 * to JniFun.stopCam.
	 */
	data.OsdSelectedClass m_TmpOsd;

	TextView m_GridSwitch;
	TextView m_ListSwitch;
	TextView m_ViewButton;
	ImageView m_BackViewBtn;
	/**
	 * One label per entry of g_data.actualCamIndex, shown by the list view.
	 */
	String m_OsdText[];


	/**
	 * Only inflates the layout and finds views; listeners are attached in Show, so nothing reacts
	 * to input before Show runs.
	 */
	public ChooiceWindow(Context context)
	{
		m_Context = context;

		g_data = (data) ((Activity) m_Context).getApplication();

		m_ChooseLayout = (RelativeLayout) LayoutInflater.from(m_Context).inflate(R.layout.choice, null);
		m_ChooseLayout.setBackgroundColor(Color.WHITE);

		m_OsdList = (ListView) m_ChooseLayout.findViewById(R.id.pipelist);
		m_OsdGrid = (LineGridView) m_ChooseLayout.findViewById(R.id.pipegrid);
		m_OsdGrid.m_Col = 4;
		m_OsdGrid.m_Color = g_data.COLOR_LINE_GREY;
		m_TmpOsd = new data.OsdSelectedClass();

		m_GridSwitch = (TextView) m_ChooseLayout.findViewById(R.id.mode_grid);
		m_ListSwitch = (TextView) m_ChooseLayout.findViewById(R.id.mode_list);
		m_ViewButton = (TextView) m_ChooseLayout.findViewById(R.id.watch);
		m_BackViewBtn = (ImageView) m_ChooseLayout.findViewById(R.id.back_right);
	}

	/**
	 * index is the id that InitInterface passes to JniFun.getCamNum and getCamOsdText; listeners
	 * are attached again on each call.
	 */
	public void Show(int index)
	{
		AnimationShow.ShowAfterAnimation(m_Context, m_ChooseLayout);

		InitInterface(index);

		m_GridSwitch.setOnClickListener(modeBtnListener);
		m_ListSwitch.setOnClickListener(modeBtnListener);
		m_BackViewBtn.setOnTouchListener(backBtnListener);
		m_ViewButton.setOnTouchListener(viewBtnListener);

		m_OsdList.setOnItemClickListener(itemClickListener);
		m_OsdGrid.setOnItemClickListener(itemClickListener);

		m_OsdList.setOnScrollListener(scrollListener);
		m_OsdGrid.setOnScrollListener(scrollListener);
	}

	/**
	 * Any click other than m_ListSwitch counts as grid; mode 0 (list) or 1 (grid) is read back in
	 * InitInterface's posted runnable.
	 */
	private OnClickListener modeBtnListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			SharedPreferences sp = ((Activity) m_Context).getSharedPreferences("last_mode",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			if (v == m_ListSwitch)
			{
				m_GridSwitch.setBackgroundResource(R.drawable.right_angel);
				m_GridSwitch.setTextColor(data.COLOR_MAIN);
				m_ListSwitch.setBackgroundResource(R.drawable.left_s_angel);
				m_ListSwitch.setTextColor(Color.WHITE);
				m_OsdGrid.setVisibility(View.GONE);
				m_OsdList.setVisibility(View.VISIBLE);
				editor.putInt("mode", 0);
			}
			else
			{
				m_GridSwitch.setBackgroundResource(R.drawable.right_s_angel);
				m_GridSwitch.setTextColor(Color.WHITE);
				m_ListSwitch.setBackgroundResource(R.drawable.left_angel);
				m_ListSwitch.setTextColor(data.COLOR_MAIN);
				m_OsdGrid.setVisibility(View.VISIBLE);
				m_OsdList.setVisibility(View.GONE);
				editor.putInt("mode", 1);
			}

			editor.commit();
		}
	};

	private OnTouchListener viewBtnListener = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				m_ViewButton.setBackgroundResource(R.drawable.background_touch);
				break;
			case MotionEvent.ACTION_UP:
				// Pads the copy past its length with -1 so stopCam gets full MAX_SCREEN arrays,
				// e.g. with length 2 every slot from 2 to MAX_SCREEN-1 becomes -1.
				for (int i = m_TmpOsd.length; i < data.MAX_SCREEN; i++)
				{
					m_TmpOsd.osdNO[i] = -1;
					m_TmpOsd.devIds[i] = -1;
				}

				// Uses the selection as it stood when the screen opened, not the edited
				// g_data.OsdCollect.
				JniFun.stopCam(g_data.servId, m_TmpOsd.devIds, m_TmpOsd.osdNO);

				if (g_data.voiceStatus)
				{
					g_data.voiceStatus = false;
				}

				if (g_data.SpeakOn)
				{
					JniFun.stopTalk();
					g_data.SpeakOn = false;
				}

				m_ViewButton.setBackgroundResource(R.drawable.background_x);
				AnimationShow.ShowBeforeAnimation(m_Context, m_ChooseLayout);

				// Saves the edited selection before the new FourX is created and shown.
				RecordLastOsd();
				g_data.streamMode = g_data.O_TO_MAINCONTROL_S;

				g_data.fourWnd = new FourX(m_Context);
				g_data.fourWnd.Show(false);

				break;
			default:
				break;
			}

			// Consuming every event is what lets ACTION_UP reach this listener after ACTION_DOWN.
			return true;
		}
	};

	/**
	 * Discards all edits: g_data.OsdCollect is overwritten from m_TmpOsd, unused slots reset to
	 * -1, and the existing g_data.fourWnd is reshown instead of a new one being built.
	 */
	private OnTouchListener backBtnListener = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				m_BackViewBtn.setImageResource(R.drawable.back_r_d);
				break;
			case MotionEvent.ACTION_UP:
				m_BackViewBtn.setImageResource(R.drawable.back_r);
				g_data.OsdCollect.length = m_TmpOsd.length;
				int i = 0;
				for (i = 0; i < g_data.OsdCollect.length; i++)
				{
					g_data.OsdCollect.osdNO[i] = m_TmpOsd.osdNO[i];
					g_data.OsdCollect.devIds[i] = m_TmpOsd.devIds[i];
				}

				for (i = g_data.OsdCollect.length; i < data.MAX_SCREEN; i++)
				{
					g_data.OsdCollect.osdNO[i] = -1;
					g_data.OsdCollect.devIds[i] = -1;
				}

				AnimationShow.ShowBeforeAnimation(m_Context, m_ChooseLayout);
				g_data.fourWnd.Show(true);
			}

			return true;
		}
	};

	private OnScrollListener scrollListener = new OnScrollListener()
	{
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				// Stores the scroll position of the list or the grid that came to rest (first visible
				// item, pixel offset of its top) so the next open can restore it.
				Point offset = (view == m_OsdList) ? g_data.ChannelScrollOffset : g_data.GridOsdScrollOffset;
				offset.x = view.getFirstVisiblePosition();
				offset.y = view.getChildAt(0).getTop();
			}
		}

		// Only the grid is handled, because DefSimpleAdapter inflates each grid item fresh and its
		// radio button carries no check state; selected channels that are visible get rechecked on
		// every scroll callback.
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (view == m_OsdGrid)
			{
				for (int i = 0; i < g_data.OsdCollect.length; i++)
				{
					int currentID = -1;
					// Linear search for the position of osdNO[i] in actualCamIndex; reaching the
					// last position without a match triggers removal. With actualCamNum 0 the loop
					// never runs and currentID stays -1.
					for (int j = 0; j < g_data.actualCamNum; j++)
					{
						if (g_data.OsdCollect.osdNO[i] == g_data.actualCamIndex[j])
						{
							currentID = j;
							break;
						}
						else if (j == g_data.actualCamNum - 1)
						{
							// selected channel no longer exists: drop it from the selection
							for (int k = i; k < g_data.OsdCollect.length; k++)
							{
								g_data.OsdCollect.osdNO[k] = g_data.OsdCollect.osdNO[k + 1];
								g_data.OsdCollect.devIds[k] = g_data.OsdCollect.devIds[k + 1];
							}
							g_data.OsdCollect.length--;
							i--;	// the entry moved into slot i is checked next
						}
					}

					// Converts the adapter position to a child index, e.g. first visible 8, 12
					// visible, channel at position 10 gives child 2.
					if (currentID >= firstVisibleItem && currentID <= firstVisibleItem
							+ visibleItemCount - 1 && currentID != -1)
						((RadioButton) m_OsdGrid.getChildAt(currentID - firstVisibleItem).findViewById(
								R.id.check)).setChecked(true);
				}
			}
		}
	};

	/**
	 * Shared by the list and the grid, so the position indexes g_data.actualCamIndex in both.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			OsdListSelectFunc(position);
		}
	};

	/**
	 * Toggles one channel: if it is already in g_data.OsdCollect it is removed by shifting later
	 * entries left, otherwise it is appended unless the selection is full.
	 */
	private void OsdListSelectFunc(int position)
	{
		boolean repeatFlag = false;
		RadioButton check = null;
		// When the grid is hidden or the item is off screen, getChildAt gives null, the
		// findViewById call throws, the exception is swallowed and check stays null, so only the
		// list's check state is updated.
		int childIndex = position - m_OsdGrid.getFirstVisiblePosition();

		try
		{
			check = (RadioButton) m_OsdGrid.getChildAt(childIndex).findViewById(R.id.check);
		}
		catch (Exception e)
		{
		}

		for (int j = 0; j < g_data.OsdCollect.length; j++)
		{
			if (g_data.actualCamIndex[position] == g_data.OsdCollect.osdNO[j])
			{
				for (int k = j; k < g_data.OsdCollect.length; k++)
				{
					g_data.OsdCollect.osdNO[k] = g_data.OsdCollect.osdNO[k + 1];
					g_data.OsdCollect.devIds[k] = g_data.OsdCollect.devIds[k + 1];
				}

				g_data.OsdCollect.length--;
				repeatFlag = true;
				if (check != null)
					check.setChecked(false);
				m_OsdList.setItemChecked(position, false);
				break;
			}
		}

		// Enables watch only when something is selected; on the add path this runs before the
		// append, so the next block enables it again.
		if (g_data.OsdCollect.length <= 0)
		{
			m_ViewButton.setEnabled(false);
			m_ViewButton.setBackgroundResource(R.drawable.background_touch);
		}
		else
		{
			m_ViewButton.setEnabled(true);
			m_ViewButton.setBackgroundResource(R.drawable.background_x);
		}

		if (!repeatFlag)
		{
			m_ViewButton.setEnabled(true);
			m_ViewButton.setBackgroundResource(R.drawable.background_x);

			// Refuses the add once MAX_SCREEN entries exist, unchecking the item that the click
			// had just checked.
			if (g_data.OsdCollect.length + 1 > data.MAX_SCREEN)
			{
				m_OsdList.setItemChecked(position, false);
				if (check != null)
					check.setChecked(false);
				Toast.makeText(m_Context, m_Context.getResources().getString(R.string.break_limit),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				m_OsdList.setItemChecked(position, true);
				if (check != null)
					check.setChecked(true);

				g_data.OsdCollect.osdNO[g_data.OsdCollect.length] = g_data.actualCamIndex[position];
				// New entries always get device id 0.
				g_data.OsdCollect.devIds[g_data.OsdCollect.length] = 0;
				g_data.OsdCollect.length++;
			}
		}
	}

	/**
	 * Writes the selection as dot-terminated strings, e.g. channels 3 and 7 with device ids 0 give
	 * ChannelId "3.7." and DvrId "0.0.", into the LastVideoMsg row whose ServerName matches the
	 * current server. An update with no matching row writes nothing.
	 */
	private void RecordLastOsd()
	{
		// Name of the server at g_data.ipItemId in g_data.servList, used as the row key.
		String SerName = JniFun.getServName(g_data.servList[g_data.ipItemId]);

		ChannelSqlite dataBase = new ChannelSqlite(m_Context);
		SQLiteDatabase sqlDB = dataBase.getWritableDatabase();

		// 创建ContentValues对象
		ContentValues newValues = new ContentValues();

		String stringD = "";
		String stringChannel = "";

		for (int i = 0; i < g_data.OsdCollect.length; i++)
		{
			stringD = stringD + g_data.OsdCollect.devIds[i] + ".";
			stringChannel = stringChannel + g_data.OsdCollect.osdNO[i] + ".";
		}

		newValues.put("DvrId", stringD);
		newValues.put("ChannelId", stringChannel);

		String selection = "ServerName = ?";
		String[] whereArg = { SerName };

		sqlDB.update("LastVideoMsg", newValues, selection, whereArg);
		sqlDB.close();
	}

	private void InitInterface(int id)
	{
		((Activity) m_Context).setContentView(m_ChooseLayout);
		g_data.currentLayout = m_ChooseLayout;
		((Activity) m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Snapshot taken before any tap can change g_data.OsdCollect.
		m_TmpOsd.length = g_data.OsdCollect.length;

		int i = 0;
		for (i = 0; i < g_data.OsdCollect.length; i++)
		{
			m_TmpOsd.osdNO[i] = g_data.OsdCollect.osdNO[i];
			m_TmpOsd.devIds[i] = g_data.OsdCollect.devIds[i];
		}

		// getCamNum fills actualCamIndex with channel numbers and returns how many entries are
		// valid.
		g_data.actualCamNum = JniFun.getCamNum(id, 0, g_data.actualCamIndex);
		m_OsdText = new String[g_data.actualCamNum];

		for (i = 0; i < g_data.actualCamNum; i++)
		{
			m_OsdText[i] = JniFun.getCamOsdText(id, 0, g_data.actualCamIndex[i]);

			// An empty label becomes the R.string.osd text plus the 1-based channel number, e.g.
			// channel index 4 gives that text followed by 5.
			if (m_OsdText[i].length() == 0)
			{
				m_OsdText[i] = m_Context.getResources().getString(R.string.osd) + (g_data.actualCamIndex[i] + 1);
			}
		}

		List<Map<String, String>> gridList = new ArrayList<Map<String, String>>();
		for (i = 0; i < g_data.actualCamNum; i++)
		{
			Map<String, String> item = new HashMap<String, String>();
			// The grid shows 1-based channel numbers, e.g. index 0 is shown as "1".
			item.put("id", "" + (g_data.actualCamIndex[i] + 1));
			gridList.add(item);
		}

		DefSimpleAdapter gridAdapter = new DefSimpleAdapter(m_Context, gridList, R.layout.grid_item,
				new String[] { "id" }, new int[] { R.id.channel_id });

		m_OsdGrid.setAdapter(gridAdapter);

		ArrayAdapter<String> OsdAdapter = new ArrayAdapter<String>(m_Context,
				android.R.layout.simple_list_item_multiple_choice, m_OsdText);
		m_OsdList.setAdapter(OsdAdapter);
		m_OsdList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Posted so it runs after the views are attached; only list checks are restored here,
		// while grid radio buttons are set by scrollListener.onScroll.
		m_OsdGrid.post(new Runnable()
		{
			public void run()
			{
				if (m_OsdGrid.getChildCount() >= 0)
				{
					for (int k = 0; k < g_data.OsdCollect.length; k++)
					{
						for (int kk = 0; kk < g_data.actualCamNum; kk++)
						{
							if (g_data.OsdCollect.osdNO[k] == g_data.actualCamIndex[kk])
							{
								m_OsdList.setItemChecked(kk, true);
								break;
							}
						}
					}
				}

				SharedPreferences sp = ((Activity) m_Context).getSharedPreferences("last_mode",
						Context.MODE_PRIVATE);

				// A missing preference defaults to 0, the list view.
				int mode = sp.getInt("mode", 0);

				if (mode == 0)
				{
					m_GridSwitch.setBackgroundResource(R.drawable.right_angel);
					m_GridSwitch.setTextColor(data.COLOR_MAIN);
					m_ListSwitch.setBackgroundResource(R.drawable.left_s_angel);
					m_ListSwitch.setTextColor(Color.WHITE);
					m_OsdList.setVisibility(View.VISIBLE);
					m_OsdGrid.setVisibility(View.GONE);
				}
				else if (mode == 1)
				{
					m_GridSwitch.setBackgroundResource(R.drawable.right_s_angel);
					m_GridSwitch.setTextColor(Color.WHITE);
					m_ListSwitch.setBackgroundResource(R.drawable.left_angel);
					m_ListSwitch.setTextColor(data.COLOR_MAIN);
					m_OsdList.setVisibility(View.GONE);
					m_OsdGrid.setVisibility(View.VISIBLE);
				}
				// Restores the positions saved by onScrollStateChanged: x is the first visible
				// item and y is its top offset in pixels.
				m_OsdList.setSelectionFromTop(g_data.ChannelScrollOffset.x, g_data.ChannelScrollOffset.y);
				m_OsdGrid.smoothScrollToPositionFromTop(g_data.GridOsdScrollOffset.x,
						g_data.GridOsdScrollOffset.y);
			}
		});

		// Same rule as in OsdListSelectFunc: watch is enabled only with a non-empty selection.
		if (g_data.OsdCollect.length <= 0)
		{
			m_ViewButton.setEnabled(false);
			m_ViewButton.setBackgroundResource(R.drawable.background_touch);
		}
		else
		{
			m_ViewButton.setEnabled(true);
			m_ViewButton.setBackgroundResource(R.drawable.background_x);
		}
	}
}
