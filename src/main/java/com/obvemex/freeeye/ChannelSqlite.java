/*
 * Opens the channelIDs.db SQLite database at version 1. On first creation it builds the
 * LastVideoMsg table, which keys dot-joined DVR id and channel id strings by server name.
 */
package com.obvemex.freeeye;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelSqlite extends SQLiteOpenHelper{
	static int m_Version = 1;
	static SQLiteDatabase.CursorFactory m_Factory = null;
	static String m_DBName = "channelIDs.db";
	public ChannelSqlite(Context context) {
		super(context,m_DBName, m_Factory, m_Version);
	}				
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table LastVideoMsg(_id integer primary key autoincrement,ServerName varchar(20), DvrId varchar(60), ChannelId varchar(60));");
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}

}
