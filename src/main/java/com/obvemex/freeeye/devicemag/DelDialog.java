/*
 * Shows a popup with a delete label beside a device row, and removes that server when the label is
 * tapped. The removal logs out through JniFun, deletes the server's LastVideoMsg rows by name,
 * deletes the server natively, then updates the QQAdapter list and the selected index. The popup
 * is kept in data.delWindow so that DeviceWindow can dismiss it on scroll.
 */
package com.obvemex.freeeye.devicemag;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.ChannelSqlite;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class DelDialog {
	Context m_Context;
	RelativeLayout m_DelLayout;
	data g_data; 
	int m_Index;
	int m_DelDlgWidth;
	int m_DelDlgHeight;
	ListView m_DevList;
	public DelDialog(Context Con, int btnWid, ListView devList) {
		m_Context = Con;
		m_DelLayout = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.del_x, null);
		g_data = (data)((Activity)m_Context).getApplication();
		// For example, btnWid 80 gives a 160 by 80 popup, a bottom margin of 20 and a top margin
		// of 80/7 = 11.
		m_DelDlgWidth = btnWid * 2 ;	
		m_DelDlgHeight = btnWid;
		m_DevList = devList;
	}
	public void Show(View ParentLayout, int deldevId, int offset) {
		TextView delTxt = (TextView)m_DelLayout.findViewById(R.id.del_txt);
		RelativeLayout.LayoutParams rlpc = (RelativeLayout.LayoutParams)delTxt.getLayoutParams();
    	g_data.delWindow = new PopupWindow(m_DelLayout, m_DelDlgWidth, m_DelDlgHeight);
		// The sign of offset picks the side. If positive, the popup sits below the row; otherwise
		// the negated, now positive, offset is used with the downward background.
		if (offset > 0) { //弹出框在点击项的下方
			g_data.delWindow.setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.del_cloud));
			g_data.delWindow.showAtLocation(ParentLayout, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, offset);
			rlpc.bottomMargin = m_DelDlgHeight / 4;
		}
		else {
			g_data.delWindow.setBackgroundDrawable(m_Context.getResources().getDrawable(R.drawable.del_cloud_down));
			g_data.delWindow.showAtLocation(ParentLayout, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, -offset);
			rlpc.topMargin = m_DelDlgHeight / 7;
		}
		delTxt.setLayoutParams(rlpc);
		g_data.delWindow.setTouchable(true);
		g_data.delWindow.setOutsideTouchable(true);
		g_data.delWindow.update();
		// The click handler reads m_Index when it runs, so a later Show call replaces the target.
		m_Index = deldevId; //记住所要删除设备的id
		delTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			JniFun.quitServer(g_data.servList[m_Index]); 
    			ChannelSqlite dataBase = new ChannelSqlite(m_Context); //创建或打开数据库
    			SQLiteDatabase sqlDB = dataBase.getWritableDatabase();
    			String whereClause = "ServerName = ?";
    			// The name is read here, before delServer below deletes the server.
    			String[] whereArgs = {JniFun.getServName(g_data.servList[m_Index])};
    			sqlDB.delete("LastVideoMsg", whereClause, whereArgs);
    			sqlDB.close();
    			JniFun.delServer(g_data.servList[m_Index]); //删除此服务器
    			g_data.delWindow.dismiss();
    			QQAdapter listAdapter = (QQAdapter)m_DevList.getAdapter();
				g_data.enterCount = 0;
    			// getCount still includes the row being removed. With 5 devices and 4 selected,
    			// the selection becomes 3; with 2 selected and 0 deleted, it becomes 1; with one
    			// device left, it becomes -1, which CanOper rejects.
    			if (g_data.ipItemId >= (listAdapter.getCount() - 1)) { //当前选中的设备在最后一个，或者已经没有设备
    				g_data.ipItemId = listAdapter.getCount() - 2;
    			}	
    			else if (g_data.ipItemId > m_Index) { //当前选中的设备在要删除之后
    				g_data.ipItemId--;
    			}
    			listAdapter.m_ListInfo.remove(m_Index);
    			listAdapter.notifyDataSetChanged();
    			g_data.enterCount++;
    			// Reloads servList from the native side so the indexes match the shortened list;
    			// the returned count is ignored.
    			JniFun.getServNum(g_data.servList);
    		}
    	}
    	);
	}
}
