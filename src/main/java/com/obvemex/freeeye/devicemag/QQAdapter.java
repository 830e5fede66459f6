/*
 * Lists devices as rows that slide sideways to expose a delete button. Touches on a row become a
 * tap that selects it, a long press that opens a delete dialog, or a swipe that snaps the row open
 * or shut. Each row's touch listener uses shared gesture state and a handler that runs the row's
 * long-press runnable after a delay, unless movement or a tap cancels it. Selection, the open-row
 * flag and the server list live in the application's data object.
 */
package com.obvemex.freeeye.devicemag;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvemex.freeeye.ChannelSqlite;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.RunTextView;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.playback.PlaybackWindow;
import com.obvemex.freeeye.preview.FourX;

import java.util.ArrayList;

public class QQAdapter extends BaseAdapter {
	
	/**
	 * Milliseconds a still press must last before the long press fires; a release before this
	 * counts as a tap.
	 */
	int LONG_CLICK_KEEP_TIME = 1000;

	Point m_DownPoint;
	Point m_UpPoint;
	Context m_Context;
	ListView m_List;
	ArrayList<DeviceMsg> m_ListInfo;
	long m_DownTime;
	long m_UpTime;
	int  m_ImageWidth;
	int  m_StandardWidth;
	int  m_TopSet;
	int  m_ShowY;
	int  m_TitleHeight;
	
	/**
	 * Given in dp and converted to pixels in the constructor; movement within it still counts as a
	 * tap or long press.
	 */
	float m_MoveBounds = 5;
	
	Vibrator m_Vibrator;
	
	data g_Data;
	/**
	 * One runnable per position, sized from the list at construction; getView replaces a row's
	 * entry each time it builds that row.
	 */
	Runnable[] m_AllRunTime;
	int m_RunnableID;
	
	Handler m_Handler;
	public QQAdapter(Context mContext, ArrayList<DeviceMsg> listInfo, ListView lv, int standardWidth){
		m_Context = mContext;
		
		 m_StandardWidth = standardWidth;
		 // Width of the delete area, one seventh of the row: 700 px gives 100 px, and a row snaps
		 // open once scrolled past 75 px.
		 m_ImageWidth = m_StandardWidth / 7;
		 
		m_List = lv;
		m_ListInfo = listInfo;
		
		m_DownPoint = new Point();
		m_UpPoint = new Point();
		m_Handler = new Handler();
		
		g_Data = (data) ((Activity) m_Context).getApplication();
		
		// Converts dp to px with rounding: at density 2, 5 dp becomes 10.5 px, the title 100 px
		// and the top offset 18 px.
		m_MoveBounds = m_MoveBounds * m_Context.getResources().getDisplayMetrics().density + 0.5f;
		m_TitleHeight = (int) (50 * m_Context.getResources().getDisplayMetrics().density + 0.5f);
		m_TopSet = (int) (9 * m_Context.getResources().getDisplayMetrics().density + 0.5f);
		m_Vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);		
		
		m_AllRunTime = new Runnable[m_ListInfo.size()];
		m_RunnableID = -1;
	}
	
	@Override
	public int getCount() {
		return m_ListInfo.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored and a fresh row is inflated each time, so each row's listeners
		// capture its own position.
		View convertViewTemp = LayoutInflater.from(m_Context).inflate(R.layout.device_x, null);
		final int itemId = position;
		
		final RelativeLayout frontView = (RelativeLayout)convertViewTemp.findViewById(R.id.format_layout);
		final RunTextView nameView = (RunTextView)convertViewTemp.findViewById(R.id.another_name);
		final RunTextView ipView = (RunTextView)convertViewTemp.findViewById(R.id.work_ip);
		final ImageView delView = (ImageView)convertViewTemp.findViewById(R.id.del_arrow);
		final HorizontalScrollView moveView = (HorizontalScrollView)convertViewTemp.findViewById(R.id.move_item);
		final RelativeLayout afterView = (RelativeLayout)convertViewTemp.findViewById(R.id.after_layout);

		PlaybackWindow.SetViewSize(frontView, m_StandardWidth, -1);
		PlaybackWindow.SetViewSize(afterView, m_ImageWidth, -1);
		
		nameView.setText(m_ListInfo.get(position).work_name);
		ipView.setText(m_ListInfo.get(position).ip_address);
		
		
		
		// Long press on an unscrolled item shows the delete dialog
		m_AllRunTime[itemId] = (new Runnable(){
            public void run(){
            	// Fires only while the row is mostly closed, so pressing an opened row raises no
            	// dialog.
            	if (moveView.getScrollX() < (m_ImageWidth * 3 / 4)){
                	m_Vibrator.vibrate(50);
                	DelDialog delDlg = new DelDialog(m_Context, m_ImageWidth, m_List);
                	delDlg.Show(m_List, itemId, m_ShowY);
            	}            	
            	
            }
        });
		
		moveView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {		
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					m_DownPoint.x = (int) event.getRawX();
					m_DownPoint.y = (int) event.getRawY();
					
					// Raw Y minus the in-view Y gives the row's top on screen, and the dialog goes
					// one delete-width above that. If that lands inside the status bar, title or
					// margin, the value is rebuilt below the row and negated. Example: with width
					// 100, row top 150 and status bar 50, 50 < 168, so 50+100+120 (row height)−18
					// = 252, stored as −252. A row top of 400 gives 300+18 = 318.
					m_ShowY = (int) (m_DownPoint.y - event.getY() - m_ImageWidth);
					if (m_ShowY < FourX.getStatusHeight(m_Context) + m_TitleHeight + m_TopSet){
						m_ShowY += m_ImageWidth;
						m_ShowY += moveView.getHeight();
						m_ShowY -= m_TopSet;
						m_ShowY *= -1;
					}
					else{
						m_ShowY += m_TopSet;
					}
					
										
					m_DownTime = System.currentTimeMillis();					
					m_RunnableID = itemId;
					m_Handler.postDelayed(m_AllRunTime[itemId], LONG_CLICK_KEEP_TIME);
					
					if (g_Data.ifOpened){
						for (int i = m_List.getFirstVisiblePosition(); i <= m_List.getLastVisiblePosition(); i++) {
							final HorizontalScrollView moveScroll = (HorizontalScrollView)(
								(RelativeLayout)(m_List.getChildAt(i - m_List.getFirstVisiblePosition()))).findViewById(R.id.move_item);
							moveScroll.smoothScrollTo(0,0);
						}
						g_Data.ifOpened = false;
					}
					
					break;
				case MotionEvent.ACTION_UP:	
					m_UpPoint.x = (int) event.getRawX();
					m_UpPoint.y = (int) event.getRawY();
					m_UpTime = System.currentTimeMillis();
					// Past three quarters of the delete width the row opens fully, otherwise it
					// closes, and ifOpened records which.
					if (moveView.getScrollX() < (m_ImageWidth * 3 / 4)){
						moveView.smoothScrollTo(0, 0);	
						g_Data.ifOpened = false;
					}
					else{
						moveView.smoothScrollTo(m_ImageWidth, 0);	
						g_Data.ifOpened = true;
					}
					
					if (Math.abs(m_UpPoint.x - m_DownPoint.x) < m_MoveBounds
						&& Math.abs(m_UpPoint.y - m_DownPoint.y) < m_MoveBounds){
						
						// A short, still release is a tap: visible rows are reset, this row is
						// highlighted and stored as the selection, and the pending long press is
						// cancelled.
						if ((m_UpTime - m_DownTime) < LONG_CLICK_KEEP_TIME){
							
							for (int i = m_List.getFirstVisiblePosition(); i <= m_List.getLastVisiblePosition(); i++) {
								final RelativeLayout backgroundLayout = (RelativeLayout)(
									(RelativeLayout)(m_List.getChildAt(i - m_List.getFirstVisiblePosition()))).findViewById(R.id.format_layout);
								backgroundLayout.setBackgroundColor(g_Data.COLOR_ORI);
							}
							frontView.setBackgroundColor(g_Data.COLOR_LINE_GREY);
								
							g_Data.ipItemId = itemId;
							m_Handler.removeCallbacks(m_AllRunTime[itemId]);
							m_RunnableID = -1;
						}
					}
					// Returning true keeps the scroll view from handling the up event itself, so
					// only the snap above sets the final position.
					return true;
				case MotionEvent.ACTION_MOVE:
					Point movePoint = new Point();
					
					movePoint.x = (int) event.getRawX();
					movePoint.y = (int) event.getRawY();
					
					
					// Movement past the bound on either axis cancels the long press, but only
					// horizontal movement dismisses the delete window.
					if (Math.abs(movePoint.x - m_DownPoint.x) > m_MoveBounds
						|| Math.abs(movePoint.y - m_DownPoint.y) > m_MoveBounds){
						m_Handler.removeCallbacks(m_AllRunTime[itemId]);
						m_RunnableID = -1;
					}
					
					if (Math.abs(movePoint.x - m_DownPoint.x) > m_MoveBounds){
						if (g_Data.delWindow != null){
							if (g_Data.delWindow.isShowing()){
								g_Data.delWindow.dismiss();
							}
						}
						
					}
					
					break;

				default:					
					break;
				}					
				return false;
			}

			
		});
		
		delView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				JniFun.quitServer(g_Data.servList[itemId]);
				ChannelSqlite dataBase = new ChannelSqlite(m_Context);
				SQLiteDatabase sqlDB = dataBase.getWritableDatabase();
				sqlDB.delete("LastVideoMsg", "ServerName = ?", new String[] { JniFun.getServName(g_Data.servList[itemId]) });
				sqlDB.close();
				
				JniFun.delServer(g_Data.servList[itemId]);
				
				g_Data.enterCount = 0;
				
				// getCount is still the old size here. With 5 rows, selection 4 becomes 3, and
				// selection 3 becomes 2 when row 1 is deleted. A lower selection stays, and
				// deleting a sole row leaves −1.
				if (g_Data.ipItemId >= (getCount() - 1)){
					g_Data.ipItemId = getCount() - 2;
				}
				else if (g_Data.ipItemId > itemId){
					g_Data.ipItemId--;
				}
				
				// Removal comes after the index fix so getCount above saw the old size;
				// notifyDataSetChanged then rebuilds the rows with new positions.
				m_ListInfo.remove(itemId);				
				notifyDataSetChanged();

				g_Data.enterCount += 1;
				JniFun.getServNum(g_Data.servList);
			}
		});
		
		return convertViewTemp;
	}

}
