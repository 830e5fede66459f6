/*
 * Logs in to a server through JniFun and fills the shared application object's OsdCollect with
 * (device id, channel) pairs to show. Connect sets servId and loginInfo first, because viewCam
 * reads both. When the server name has no LastVideoMsg row, Connect picks the pairs with viewCam
 * and, for a DVR login, saves them as dot-joined strings. When a row exists, a DVR login restores
 * the pairs from that row and a stream login picks them again with viewCam.
 */
package com.obvemex.freeeye;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

public class ConnectFun {	
	data g_data;
	final int MAX = 4;
	Context m_Context;
	public ConnectFun(Context context){							
		m_Context = context;
		// The Context must be an Activity whose Application is of class data, or one of these
		// casts throws ClassCastException.
		g_data = (data) ((Activity)m_Context).getApplication();
	}
	
	/**
	 * A failed login quits the server and returns false without opening the database; otherwise
	 * the result reports whether a channel set was saved, restored or picked.
	 */
	public boolean Connect(int serverID){
		boolean retFlag = false;
		g_data.servId = serverID;
		g_data.loginInfo = JniFun.login(g_data.servId);							
		if(g_data.LOGIN_FALSE == g_data.loginInfo)//登录失败							
		{				    	
			JniFun.quitServer(g_data.servId);				
			retFlag = false;											
		}
		else{
			g_data.devId = 0;//监控状态时，设备索引						
						
			// Clears the slots to -1 and the length to 0 so that pairs from an earlier server do
			// not carry over.
			Arrays.fill(g_data.OsdCollect.osdNO, -1);
			Arrays.fill(g_data.OsdCollect.devIds, -1);
			g_data.OsdCollect.length = 0;
			
			String SerName = JniFun.getServName(serverID);
			ChannelSqlite dbHelper = new ChannelSqlite(m_Context);
			SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
						
			String[] columnsName={"DvrId", "ChannelId"};
			String[] selectSer={SerName};
			
			// Only the first matching row is read, even if several rows share the server name.
			Cursor DBCursor=sqlDB.query("LastVideoMsg",columnsName,"ServerName = ?",selectSer,null,null,null);
			if (0 == DBCursor.getCount()) {

				if(viewCam())
				{
					if(g_data.DEV_DVR == g_data.loginInfo)
					{
						ContentValues newValues = new ContentValues();   				
						String  stringD = "";
						String stringChannel = "";
						// For pairs (0,1) and (0,3) this builds DvrId "0.0." and ChannelId "1.3.",
						// so every value ends with a dot.
						for(int i = 0; i < g_data.OsdCollect.length ; i++)
						{
							stringD += g_data.OsdCollect.devIds[i];
							stringD += ".";
							stringChannel += g_data.OsdCollect.osdNO[i];
							stringChannel += "." ;							
						}           
						newValues.put("ServerName",SerName);
						newValues.put("DvrId", stringD);
						newValues.put("ChannelId", stringChannel);
						sqlDB.insert("LastVideoMsg", null, newValues);
					}
					retFlag = true;
				}
				else
				{
					retFlag = false;
				}
			}				
			else
			{
		  		
		  		if(g_data.DEV_DVR == g_data.loginInfo){		  			
		  			DBCursor.moveToFirst();			
		  			String DVRIDs;
							DVRIDs = DBCursor.getString(DBCursor.getColumnIndex("DvrId")); 							
			  			  			  			
		  			// An empty DvrId leaves OsdCollect cleared but still returns true.
		  			if(DVRIDs.length() > 0)
		  			{
		  				String ChannelIDs;			
						ChannelIDs = DBCursor.getString(DBCursor.getColumnIndex("ChannelId")); 
						// split drops the trailing empty piece, so "0.0." becomes ["0","0"]. The
						// two strings must hold the same count of numbers, and parseInt throws on
						// any piece that is not a number.
						String[]  DVRIDsArray= DVRIDs.split("\\.");
						String[]  ChannelIDsArray = ChannelIDs.split("\\.");
						
						for(int k = 0; k < DVRIDsArray.length; k++)
						{
							g_data.OsdCollect.devIds[k] = Integer.parseInt(DVRIDsArray[k]);
							g_data.OsdCollect.osdNO[k] =  Integer.parseInt(ChannelIDsArray[k]);
						}
						g_data.OsdCollect.length = DVRIDsArray.length;
		  			}
		  			retFlag = true;
		  		}
		  		else if(g_data.DEV_STREAM == g_data.loginInfo)
		  		{							  			
		  			if(viewCam())
		  			{		  				
		  				retFlag = true;
		  			}
		  			else
		  			{
		  				retFlag = false;
		  			}
		  		}
								   			
			}
			DBCursor.close();
			sqlDB.close();						
		}
		return retFlag;
	}
	
	/**
	 * Copies at most MAX camera indexes into OsdCollect, all tagged with one device id. That id is
	 * 0 for a DVR login, or the first device that passes getDvrCtrlInfo for a stream login.
	 * Returns false for any other login type or when no device qualifies.
	 */
	public boolean viewCam(){
		boolean retFlag = true;
		if(g_data.DEV_DVR == g_data.loginInfo)
		{
			g_data.actualCamNum = JniFun.getCamNum(g_data.servId,0,g_data.actualCamIndex);
			// If getCamNum returns 6, only the first 4 indexes are copied and the length becomes
			// 4.
			if(g_data.actualCamNum < MAX)
			{
				for(int i = 0; i < g_data.actualCamNum;i++)
				{
					g_data.OsdCollect.osdNO[i] = g_data.actualCamIndex[i];
					g_data.OsdCollect.devIds[i] = 0;
					g_data.OsdCollect.length = g_data.actualCamNum;
				}		  					
			}
			else
			{
				for(int i = 0; i < MAX; i++)
				{
					g_data.OsdCollect.osdNO[i] = g_data.actualCamIndex[i];
					g_data.OsdCollect.devIds[i] = 0;
					g_data.OsdCollect.length = MAX;
				}
			}
		}
		else if(g_data.DEV_STREAM == g_data.loginInfo)
		{
			int k = 0; 		  					
			int index = -1;
			
			// The scan runs over every device, but index keeps only the first k that passes.
			for(k = 0; k < JniFun.getDvrNum(g_data.servId);k++)
			{
				if(true == JniFun.getDvrCtrlInfo(g_data.servId,k))
				{
					if(-1 == index)
					{
						index = k;
					}
				}
			}
			if(-1 != index)
			{
				g_data.actualCamNum = JniFun.getCamNum(g_data.servId,index,g_data.actualCamIndex);
				if(g_data.actualCamNum< MAX)
				{
					for(int i = 0; i < g_data.actualCamNum;i++)
					{
						g_data.OsdCollect.osdNO[i] = g_data.actualCamIndex[i];
						g_data.OsdCollect.devIds[i] = index;
						g_data.OsdCollect.length = g_data.actualCamNum;
					}		  					
				}
				else
				{
					for(int i = 0; i < MAX; i++)
					{
						g_data.OsdCollect.osdNO[i] = g_data.actualCamIndex[i];
						g_data.OsdCollect.devIds[i] = index;
						g_data.OsdCollect.length = MAX;
					}
				}
			}
			else
			{
				retFlag = false;
			}
		}
		else
		{
			retFlag = false;
		}
		return retFlag;
	}
}
