/*
 * Builds a popup grid of six operations and switches the app between its pages when one is tapped.
 * The constructor inflates the grid layout and takes the shared data application. Show then fills
 * the grid, opens the popup on the given layout and attaches the click, focus and touch listeners.
 * A tap stops live view and playback through JniFun, records the choice in shared state and
 * dismisses the popup. It then opens the chosen window, unless the menu was opened from that same
 * page. The page constants in data run from 0 to 5, the same numbers as the grid positions, so
 * each position is compared with its own page.
 */
package com.obvemex.freeeye;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.about.AboutWindow;
import com.obvemex.freeeye.devicemag.DeviceWindow;
import com.obvemex.freeeye.help.HelpWindow;
import com.obvemex.freeeye.picturemag.ShowFile;
import com.obvemex.freeeye.playback.ChooseDateWindow;
import com.obvemex.freeeye.preview.FourX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Menu
{
	Context m_Context;
	/**
	 * Shared application state; ItemClickFunc reads and writes it, for example menuWindow, devId
	 * and playbackFlag.
	 */
	data g_data;
	
	RelativeLayout m_AllLayout;
	
	LinearLayout m_listLayout;
	
	LineGridView m_OperGrid;
	
	/**
	 * Popup height in dp, turned into pixels in Interface; at density 2.0 this gives (int)(170 *
	 * 2.0 + 0.5) = 340 px.
	 */
	int MENU_HEIGHT = 170;
	
	/**
	 * Returns true only for ACTION_MOVE, which eats drags so the grid cannot scroll; down and up
	 * events are not consumed, so taps still reach the item click listener.
	 */
	private View.OnTouchListener stopScrollGridListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}
	};
	
	public Menu(Context context)
	{
		m_Context = context;
		
		// The context must be an Activity whose Application is of type data, or this cast throws
		// ClassCastException.
		g_data = ((data)((Activity)m_Context).getApplication());

		m_listLayout = (LinearLayout) LayoutInflater.from(m_Context).inflate(
				R.layout.chooice_oper_x, null);
		
		m_OperGrid = (LineGridView) m_listLayout.findViewById(R.id.gridView);
		
		m_OperGrid.m_Col = 3;
		
		m_OperGrid.m_Color = Color.WHITE;
	}
	
	
	/**
	 * l anchors the popup and its parent must be a RelativeLayout; menuBack is restored on a tap;
	 * pageId is the page the menu was opened from, one of data's page constants.
	 */
	public void Show(RelativeLayout l, final ImageView menuBtn, final TextView menuBack, final int pageId)
	{
		// Interface runs first so the popup and adapter exist before the listeners are attached;
		// each call replaces the grid's earlier listeners.
		Interface(l);
		
		m_OperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				ItemClickFunc(position, menuBack, pageId);
			}
		});
		
		
		m_OperGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the grid has focus, the menu button and its back view are highlighted;
				// losing focus clears both backgrounds.
				if (hasFocus) {
					menuBtn.setImageResource(R.drawable.menu_d);
					menuBtn.setBackgroundColor(data.COLOR_MAIN);
					
					menuBack.setBackgroundColor(Color.WHITE);
				}
				else{
					menuBtn.setImageResource(R.drawable.menu);
					menuBtn.setBackgroundResource(0);
					
					menuBack.setBackgroundResource(0);
					
					System.gc();
				}
			}
		});
		
		m_OperGrid.setOnTouchListener(stopScrollGridListener);
	}
	
	
	/**
	 * initialize operation menu interface
	 * */
	private void Interface(RelativeLayout l)
	{
		// Target of the transition animation played before a new window opens; the anchor's parent
		// must be a RelativeLayout.
		m_AllLayout = (RelativeLayout) l.getParent();
		
		// Indexes 0 to 5 here are the positions that the switch in ItemClickFunc handles; both
		// arrays hold OPER_TYPE_NUM (6) slots.
		g_data.operType.operPngId[0] = R.drawable.device;
		
		g_data.operType.operPngId[1] = R.drawable.view;
		
		g_data.operType.operPngId[2] = R.drawable.lookback;
		
		g_data.operType.operPngId[3] = R.drawable.picture;
		
		g_data.operType.operPngId[4] = R.drawable.nvr;
		
		g_data.operType.operPngId[5] = R.drawable.version;
		
		g_data.operType.operStr[0] = m_Context.getResources().getString(R.string.management);
		g_data.operType.operStr[1] = m_Context.getResources().getString(R.string.preview);
		g_data.operType.operStr[2] = m_Context.getResources().getString(R.string.view);
		g_data.operType.operStr[3] = m_Context.getResources().getString(R.string.manager_pic);
		g_data.operType.operStr[4] = m_Context.getResources().getString(R.string.help);
		g_data.operType.operStr[5] = m_Context.getResources().getString(R.string.about);
		
		// set grid menu
		List<Map<String, Object>> gridItemList = new ArrayList<Map<String, Object>>();
		// The keys "image" and "state" must match the from array given to the SimpleAdapter, so
		// each value binds to item_image and item_text.
		for(int i = 0; i < g_data.operType.operStr.length; i++)
		{
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("image", g_data.operType.operPngId[i]);
			itemMap.put("state", g_data.operType.operStr[i]);
			
			gridItemList.add(itemMap);
		}
		SimpleAdapter listAdapter = new SimpleAdapter(m_Context, gridItemList, R.layout.items,
				new String[] { "image", "state" }, new int[] { R.id.item_image, R.id.item_text } );
		
		m_OperGrid.setAdapter(listAdapter);
		
		/** width of operation menu window */
		int dialogWidth = l.getWidth();
		
		/** height of operation menu window */
		int dialogHeight = (int)(MENU_HEIGHT * m_Context.getResources().getDisplayMetrics().density + 0.5f);
		
		// Kept in shared state so that ItemClickFunc can dismiss it.
		g_data.menuWindow = new PopupWindow(m_listLayout, dialogWidth, dialogHeight);
		// set popup menu style
		g_data.menuWindow.setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.background));
		
		g_data.menuWindow.showAsDropDown(l, 0, 0);
		
		// show the popup menu at the bottom of the window
		g_data.menuWindow.showAtLocation(l, Gravity.BOTTOM, 0, 0);
		// show the popup menu right below the anchor view
		g_data.menuWindow.showAsDropDown(l);
		// Set the mandatory focus on popup window
		g_data.menuWindow.setFocusable(true);
		
		g_data.menuWindow.setTouchable(true);
		
		// With a background drawable set, this lets a tap outside the popup dismiss it.
		g_data.menuWindow.setOutsideTouchable(true);
		
		// Applies the focusable and touchable flags, which were changed after the popup was
		// already showing.
		g_data.menuWindow.update();
	}
	
	/**
	 * position is the tapped grid position, 0 to 5; pageId is the page the menu was opened from.
	 * Playback and preview are stopped first so the new page starts with no stream running.
	 */
	private void ItemClickFunc(int position, TextView menuBack, int pageId)
	{
		JniFun.setNoView();
		JniFun.setPBNoView();
		
		// The tapped position is recorded before any window opens.
		g_data.operation = position;
		g_data.menuWindow.dismiss();
		
		g_data.bStopThread = true;
		// COLOR_ORI has alpha 0, so this clears the white highlight that the focus listener set.
		menuBack.setBackgroundColor(g_data.COLOR_ORI);
		
		// leaving the preview page
		if((pageId == g_data.PREVIEW_PAGE) && (g_data.PREVIEW_PAGE != position))
		{
			JniFun.stopCam(g_data.servId, g_data.OsdCollect.devIds, g_data.OsdCollect.osdNO);
			if(g_data.voiceStatus)
			{
				g_data.voiceStatus = false;
			}
			
			if(g_data.SpeakOn)
			{
				JniFun.stopTalk();
				g_data.SpeakOn = false;
			}
		}

		// A running playback is paused and then stopped, and this thread blocks for 500 ms before
		// the flag is cleared.
		if(g_data.playbackFlag == 1)
		{
			if(g_data.viewVoiceMode)
			{
				JniFun.stopPBAudio();
				g_data.viewVoiceMode = false;
			}
			JniFun.playPauseCam(g_data.servId, g_data.devId, g_data.playbackCamId, g_data.PLAY_PAUSE);
			JniFun.stopFilePlay(g_data.servId, g_data.devId);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			g_data.playbackFlag = 0;
		}
		
		// In each case, break returns at once when pageId equals that item's own page, so the
		// current page is not rebuilt; otherwise the animation plays on m_AllLayout and a new
		// window is shown.
		switch(position)
		{
		case 0:
			if(pageId == g_data.DEVICE_PAGE)
			{
				break;
			}
			AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
			DeviceWindow deviceWindow = new DeviceWindow(m_Context);
			
			deviceWindow.Show();
			break;
		case 1:
			// devId starts at -1 when no device is open. If loginInfo also equals LOGIN_FALSE, the
			// user is sent to the device window; if devId is -1 but loginInfo differs, nothing
			// opens.
			if(-1 == g_data.devId)
			{
				if(g_data.LOGIN_FALSE == g_data.loginInfo)
				{
					Toast.makeText(m_Context, m_Context.getResources().getString(R.string.chooice_device_conn), Toast.LENGTH_LONG).show();
					if(pageId == g_data.DEVICE_PAGE)
					{
						break;
					}
					AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
					
					DeviceWindow deviceWnd = new DeviceWindow(m_Context);
					
					deviceWnd.Show();
				}
				break;
			}
			if(pageId == g_data.PREVIEW_PAGE)
			{
				JniFun.setView();
				
				break;
			}
			
			AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
			// The new preview is stored in shared state so that other code can reach the current
			// FourX.
			g_data.fourWnd = new FourX(m_Context);
			g_data.fourWnd.Show(false);
			
			break;
		case 2:
			if(-1 == g_data.devId)
			{
				if(g_data.LOGIN_FALSE == g_data.loginInfo)
				{
					Toast.makeText(m_Context, m_Context.getResources().getString(R.string.chooice_device_conn), Toast.LENGTH_LONG).show();
					if(pageId == g_data.DEVICE_PAGE)
					{
						break;
					}
					AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
					DeviceWindow dWnd = new DeviceWindow(m_Context);
					
					dWnd.Show();
				}
				break;
			}
			else if(pageId == g_data.PLAYBACK_PAGE)
			{
				break;
			}
		
			// Playback is opened only if checkRightPB returns true; otherwise a no-permission
			// toast is shown.
			if(JniFun.checkRightPB(g_data.servId))
			{
				AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
				ChooseDateWindow chooseDateWindow = new ChooseDateWindow(m_Context);
			
				chooseDateWindow.Show();
			}
			else
			{
				Toast.makeText(m_Context, 
						m_Context.getResources().getString(R.string.user_has_no_right), 
						Toast.LENGTH_LONG).show();
			}
			
			break;
		case 3:
			if(pageId == g_data.PICTURE_PAGE)
			{
				break;
			}
			AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
			ShowFile fileSelectWnd = new ShowFile(m_Context);
			
			fileSelectWnd.Show();
			
			break;
		case 4:
			if(pageId == g_data.HELP_PAGE)
			{
				break;
			}
			AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
			HelpWindow helpWnd = new HelpWindow(m_Context);
			
			helpWnd.Show();
			break;
		case 5:
			if(pageId == g_data.ABOUT_PAGE)
			{
				break;
			}
			AnimationShow.ShowBeforeAnimation(m_Context, m_AllLayout);
			
			AboutWindow aboutWnd = new AboutWindow(m_Context);
			
			aboutWnd.Show();
			
			break;
		// Positions outside 0 to 5 open nothing, but the streams were already stopped above.
		default:
			break;
		}
	}
}
