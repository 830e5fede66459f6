package com.obvemex.freeeye;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Point;
import android.media.SoundPool;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvemex.freeeye.playback.PlaybackWindow;
import com.obvemex.freeeye.preview.FourX;

import java.util.Arrays;
import java.util.Date;

/**
 * Application-wide state shared by all pages through getApplication(). Its fields are plain public
 * values, so every page reads and writes them directly.
 */
public class data extends Application
{	
	/** number of operation types in the menu */
	public int OPER_TYPE_NUM = 6;

	/**
	 * Sets the length of actualCamIndex, which is created from it during field initialisation.
	 */
	public int MAX_CAMERA = 64;
	
	/**
	 * Static because OsdSelectedClass sizes its arrays from it as MAX_SCREEN+1, which is 17.
	 */
	public static int MAX_SCREEN = 16;

	public int MAX_SERVER = 50;

	public int O_TO_MAINCONTROL_B = 0;
	
	public int O_TO_MAINCONTROL_S = 2;

	public int DEV_DVR = 0;
	
	public int DEV_STREAM = 1;
	
	public int LOGIN_FALSE= -1;
	
	public int PLAY_PAUSE = 1;
	
	public int PLAY_RUNNING = 2;
	
	public static final int STANDARD_TEXT_SIZE = 20;
	
	public static final String STAN_PRE_NAME = "NVR_";
	
	public int COLOR_ORI = 0x00FFFFFF;
	
	public int COLOR_LINE_GREY = Color.LTGRAY;
	
	public static long KEEP_TIME = 5000;
	
	public static int COLOR_MAIN = 0xFF0099CC;
	
	/**
	 * Page ids; they equal the menu item positions 0 to 5, and Menu relies on this to skip
	 * reopening the current page.
	 */
	public final int DEVICE_PAGE = 0;

	public final int PREVIEW_PAGE = 1;
	
	public final int PLAYBACK_PAGE = 2;
	
	public final int PICTURE_PAGE = 3;
	
	public final int HELP_PAGE = 4;
	
	public final int ABOUT_PAGE = 5;
	
	public final int VIEW_PAGE = 6;
	
	public int ThreadStart = 293;
	
	public int ThreadEnd = 294;
	
	public int operation = -1; 
	
	/**
	 * A value of -1 means no server or device is selected.
	 */
	public int servId = -1; 
	
	public int devId = -1;
	
	public int loginInfo = -1;
	
	/** selected Id in the main interface */
	public int ipItemId = -1;
	
	/** the open device index */
	public int openedItemId = -1;

	/** number of recordings that getCamTimeinfo put in timeBuf */
	public int nTI = 0;
	
	public int playbackCamId = 0;
	
	public int enterCount = 0;
	
	public int playbackFlag = 0;
	
	public int actualCamNum = 0;
	
	public int jumpTime = 0;

	public int streamMode = 0;
	
	public boolean getVideoFailed;
	// Audio manager, add the screen
	public SoundPool audioPhoto = null;
	
	public PopupWindow viewOperDlg = null;
	
	public PlaybackWindow playbackWnd = null;
	
	public static RelativeLayout currentLayout;
	
	public PopupWindow delWindow = null;
	
	public PopupWindow menuWindow = null;
	
	public FourX fourWnd = null;
	
	public Date LastSelectedDate = null;
	
	public ListView deviceItemList = null;
	
	/** selected date and duration in the interface about choose duration */
	public time time;
	
	public groupNum selMsg;
	
	/** whether voice server is created and display of voice server */
	public boolean SpeakOn = false;
	
	/** whether it is the show game in preview */
	public boolean fullFlag = false;
	
	public boolean voiceStatus = false;
	
	public boolean bStopThread = false;
	
	public boolean viewPlayMode = false;
	
	public boolean viewVoiceMode = false;
	
	public boolean highSpeedBallMode = false;
	
	public boolean startStatus = false;
	
	public boolean fourXEEFlag = false;
	
	public boolean isSDExist = false;
	
	public boolean codeChgFlag = false;
	
	public boolean eEFlag = false;
	
	/** the mobile phone screen can display device channel number */
	public int actualCamIndex[] = new int[MAX_CAMERA];
	
	public int servList[] = new int[MAX_SERVER];
	
	public boolean inAppStatus = false;
	
	public boolean ifOpened = false;
	
	public String ScanCode = "";
	
	public String addDevName = "";
	
	public boolean appInBack = true;
	
	public boolean PBView = true;
	
	public Point ScrollPoint = new Point();
	
	public Point ChannelScrollOffset = new Point();
	
	public Point NvrScrollOffset = new Point();
	
	public Point NvrGridScrollOffset = new Point();
	
	public Point GridOsdScrollOffset = new Point();
	
	/**
	 * 128 KiB buffer, filled with the byte 0x30 in the constructor.
	 */
	public byte[] timeBuf = new byte[128 * 1024];
	
	public OsdSelectedClass OsdCollect = new OsdSelectedClass();
	
	/** icons and names of the menu operations */
	public operInfo operType;
	
	public pageMsgClass pageMsgIndex;
	
	public data()
	{
		currentLayout = null;
		
		Arrays.fill(timeBuf, (byte)0x30);
		Arrays.fill(actualCamIndex, 0);
		
		operType = new operInfo();
		pageMsgIndex = new pageMsgClass();
		selMsg = new groupNum();
		time = new time();
		
	}
	
	/**
	 * Inner class so its arrays can be sized by the instance field OPER_TYPE_NUM.
	 */
	public class operInfo
	{
		public int[] operPngId = new int[OPER_TYPE_NUM];
		
		public String[] operStr = new String[OPER_TYPE_NUM];
		
	}
	
	public static class OsdSelectedClass
	{
		/** client device Id */
		public int[] devIds = new int[data.MAX_SCREEN+1];
		
		/** NO. of device in the screen */
		public int[] osdNO = new int[data.MAX_SCREEN+1];
		
		/** length of valid device */
		public int length = 0;
		
		/**
		 * The arrays are filled with -1 to mark empty slots; length counts the valid entries.
		 */
		public OsdSelectedClass()
		{
			Arrays.fill(osdNO, -1);
			
			Arrays.fill(devIds, -1);
			
			length = 0;
		}
	}
	
	public class pageMsgClass
	{
		public int currentMode = 4;
		
		public int allPages = 0;
		
		public int currentPageIndex = 0;
		
		public int currentSelIndex = -1;
		
		public int lastVideoIndex = -1;
	}
	
	public class videoStatus
	{
		public int realIndex;
		
		public boolean hasVideo;
	}
	
	/** time class */
	public class time
	{
		 /** year */
		public int year = 0;
		
		 /** month */
		public int month = 0;
		
		 /** day */
		public int day = 0;
	}
	
	public static class groupNum
	{
		/** sequential and reverse sequential mapping Video Id and list Id */
		public int pos1Num = 0;
		
		/** user defined mapping Video Id and list Id */
		public int pos2Num = 0;
		
		/** mapping list of preview Id */
		public int pos3Num = 0;
		
		/** indicate display in preview view */
		public boolean IfOk = false;
	}
}
