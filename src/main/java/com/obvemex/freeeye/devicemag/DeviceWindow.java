/*
 * Runs the device-list screen. The constructor inflates the layout and resets scroll offsets in
 * the shared data application object. Show makes the screen the activity's content, loads the
 * servers from JniFun into a QQAdapter and attaches the listeners. The selection lives in
 * g_data.ipItemId, and connect and edit act only when CanOper finds it non-negative. Connect runs
 * ConnectFun on a worker thread and returns through a Handler to open FourX; edit and add open
 * AddDeviceWindow, and the menu button opens Menu. Button listeners act on ACTION_UP, while
 * ACTION_DOWN only changes the pressed look.
 */
package com.obvemex.freeeye.devicemag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.ConnectFun;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.ProgressDlg;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.preview.FourX;

import java.util.ArrayList;

public class DeviceWindow {
	/**
	 * Static, so constructing another DeviceWindow replaces the context seen by every instance.
	 */
	static Context m_Context;    //上下文
	RelativeLayout m_ParentLayout; //此窗口的父窗口
	RelativeLayout m_ChildLayout;  //此窗口的子窗口
	AlertDialog m_ProgressDlg;   //进度条对话框
	data g_data;  //程序的全局变量
	ListView m_DeviceList;        //设备列表
	ArrayList<DeviceMsg> m_AllMsg;  //设备信息
	QQAdapter m_DeviceAdapter;     //QQadapter适配器
	TextView m_BottomCenter;   //界面下方的居中标记
	ImageView m_MenuButton;    //主菜单按钮
	ImageView m_AddDeviceButton; //添加设备按钮
	TextView m_ConnectButton;    //连接按钮
	TextView m_EditButton;       //编辑按钮
	int m_LastItemID;            //上次选中项的id
	boolean m_IfOpened;
	/**
	 * The handler acts only on messages whose what equals this value.
	 */
	final int MSG_FLAG = 0x157;    //线程收发标志
	Handler m_PHandler;
	/**
	 * The connect button replaces this handler on each press; the worker reads the field at send
	 * time.
	 */
	Handler m_RunHandler = new Handler(); //线程句柄
	boolean m_ConnFlag;           //连接结果
	public DeviceWindow(Context Con) { //构造函数
		m_Context = Con;
		m_DeviceAdapter = null;
		// -1 means no earlier row is selected; onScroll resets it to -1.
		m_LastItemID = -1;
		m_IfOpened = false;
		m_AllMsg = new ArrayList<DeviceMsg>(); 
		m_ParentLayout = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.divices_x, null); //获取父窗口
		m_ProgressDlg = new ProgressDlg(m_Context).Create();
		m_BottomCenter = (TextView)m_ParentLayout.findViewById(R.id.center_bounds);
		m_EditButton = (TextView)m_ParentLayout.findViewById(R.id.device_edit);
		m_ConnectButton = (TextView)m_ParentLayout.findViewById(R.id.device_conn);
		m_DeviceList = (ListView)m_ParentLayout.findViewById(R.id.device_list);
		m_MenuButton = (ImageView)m_ParentLayout.findViewById(R.id.back_main_2);
		m_AddDeviceButton = (ImageView)m_ParentLayout.findViewById(R.id.add_mechine);
		m_ChildLayout = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.progress_layout, null);  //获取子窗口
		g_data = (data)((Activity)m_Context).getApplication();
		// Fresh Points discard offsets left by earlier preview pages.
		g_data.ChannelScrollOffset = new Point(); //通道卷轴偏移量
		g_data.GridOsdScrollOffset = new Point(); //Grid配置卷轴偏移量
		g_data.NvrGridScrollOffset = new Point();
		g_data.NvrScrollOffset = new Point();
	}
	
	public void Show() { //显示函数
		// The first visit only counts; later visits play the back animation before rebuilding.
		// DelDialog leaves enterCount at 1.
		if (0 ==  g_data.enterCount) { //第一次进入设备界面
			g_data.enterCount++;
		}
		else {
			AnimationShow.ShowAfterAnimation(m_Context, m_ParentLayout); //显示后向动画
		}
		// This must run before the listeners are attached, because it creates m_DeviceAdapter,
		// which listTouchListener dereferences.
		InitInterface(); //初始化设备管理界面
		m_ConnectButton.setOnTouchListener(connBtnListener);
    	m_EditButton.setOnTouchListener(editBtnListener);
    	m_DeviceList.setOnScrollListener(listScrollListener); //滚动改变事件
    	m_MenuButton.setOnTouchListener(menuListener);
    	m_AddDeviceButton.setOnTouchListener(addBtnListener);
    	m_DeviceList.setOnTouchListener(listTouchListener);
	}
	
	/**
	 * Returns false and shows a toast when nothing is selected, for example when ipItemId is -1
	 * after the last device is deleted.
	 */
	public boolean CanOper() { //判断点击项是否有意义
		boolean res = false;
		if (g_data.ipItemId < 0) {
			Toast.makeText(m_Context, m_Context.getResources().getString(R.string.choose_device), Toast.LENGTH_SHORT).show();
		}
		else {
			res = true;
		}
		return res;
	}
	
	private void InitInterface() {
    	InputMethodManager immer = (InputMethodManager)((Activity)m_Context).getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so the keyboard is hidden only when such a
		// view exists.
		if (immer.isActive() && (((Activity)m_Context).getWindow().getCurrentFocus()) != null)
			immer.hideSoftInputFromWindow(((Activity)m_Context).getWindow().getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
    	((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	// Logs out of the previous server before resetting the state; devId and loginInfo set to
    	// -1 mark that no login is active.
    	JniFun.quitServer(g_data.servId); //退出之前的登录
    	g_data.devId = -1;
    	g_data.playbackCamId = 0;
    	g_data.loginInfo = -1;
    	g_data.startStatus = true;
    	g_data.ifOpened = false;
    	((Activity)m_Context).setContentView(m_ParentLayout);
    	data.currentLayout = m_ParentLayout;
		// getServNum fills servList and returns the count, and only that many entries are read.
		int num = JniFun.getServNum(g_data.servList); //得到目前服务器的数量
		for (int i = 0; i < num; i++) {
			DeviceMsg msg = new DeviceMsg(); //新建一个 设备信息
			msg.work_name = JniFun.getServName(g_data.servList[i]); //得到服务器名称
			// A name match selects the device that was just added; clearing addDevName stops later
			// rebuilds from reselecting it. Without a match, the selection is unchanged.
			if (g_data.addDevName.equals(msg.work_name)) { //判断服务器名称是否相等
				//是当前添加的设备
				g_data.ipItemId = i; //记录当前服务器Id
				g_data.addDevName = "";
			}
			msg.ip_address = JniFun.getServIP(g_data.servList[i]); //获取当前服务器的IP
			m_AllMsg.add(msg); //加入到设备信息中
		}
		g_data.ifOpened = false;
		DisplayMetrics dm = m_Context.getResources().getDisplayMetrics();
		// 7 dp is converted to pixels with rounding and then doubled. At density 2.0 this gives
		// (int)14.5 = 14, then 28, so the adapter width is widthPixels minus 28.
		int wid = (int)(7 * m_Context.getResources().getDisplayMetrics().density + 0.5f);
		wid *= 2;  //计算ListView实际宽度
		m_DeviceAdapter = new QQAdapter(m_Context, m_AllMsg, m_DeviceList, dm.widthPixels - wid); //新建QQAdapter适配器
		m_DeviceList.setAdapter(m_DeviceAdapter); //设定适配器
		// Restores the state saved by listScrollListener: x holds the first visible position and y
		// holds that row's pixel top.
		m_DeviceList.setSelectionFromTop(g_data.ScrollPoint.x, g_data.ScrollPoint.y);
	}
    
    private View.OnTouchListener connBtnListener = new View.OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent event) {
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			g_data.startStatus = false;
    			m_ConnectButton.setBackgroundResource(R.drawable.background_touch);
    			break;
    		case MotionEvent.ACTION_UP:
    			m_ConnectButton.setBackgroundResource(R.drawable.background_x);
	    		if (CanOper()) {
	    			m_ProgressDlg.show(); //显示进度
	    			// The handler is created on the UI thread, so handleMessage runs there; if the
	    			// dialog is no longer showing, the result is ignored.
	    			m_RunHandler = new Handler() {
    		        	public void handleMessage(Message msg) {
    		        		if (msg.what == MSG_FLAG) {//收到线程结束消息
    		        			if (m_ProgressDlg.isShowing()) {
    		        				m_ProgressDlg.dismiss(); //取消进度
    		        				if (m_ConnFlag) { //成功,进入四画面
    				        			Toast.makeText(m_Context, m_Context.getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show();
    				        			//初始化一些全局变量
    				        			g_data.ChannelScrollOffset = new Point(); //通道卷轴偏移量
    				        			g_data.NvrScrollOffset = new Point();
    				    				g_data.LastSelectedDate = null;
    				        			//创建四画面窗口
    				        			g_data.fourWnd = new FourX(m_Context);
    				    				AnimationShow.ShowBeforeAnimation(m_Context, m_ParentLayout);
    				    				g_data.fourWnd.Show(false);
    		        				}
    		        				else {
    		        					Toast.makeText(m_Context, m_Context.getResources().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
    		        				}
    		        			}
    		        		}
    		        	}
    	    		};
	    			// The connect call runs off the UI thread. m_ConnFlag is written there and
	    			// read by the handler only after the message arrives, and ipItemId is read
	    			// when the thread runs.
	    			new Thread() { //新建线程去连接 
	        			public void run() {
	        				ConnectFun connFunction = new ConnectFun(m_Context);
	        				m_ConnFlag = connFunction.Connect(g_data.servList[g_data.ipItemId]);
			    			Message msg = new Message();
			    			msg.what = MSG_FLAG;
			    			m_RunHandler.sendMessage(msg); //线程结束, 发送结束消息
	        			}
	        		}.start();
	    		}
    			break;
    		}
    		// Consuming every event keeps the button receiving both DOWN and UP.
    		return true;
    	}
    };
   
    private View.OnTouchListener editBtnListener = new View.OnTouchListener() {
    	public boolean onTouch(View v, MotionEvent event) {
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			g_data.startStatus = false;
    			m_EditButton.setBackgroundResource(R.drawable.background_touch);
    			break;
    		case MotionEvent.ACTION_UP:
    			m_EditButton.setBackgroundResource(R.drawable.background_x);
	    		if (CanOper()) {
	    			AnimationShow.ShowBeforeAnimation(m_Context, m_ParentLayout); //前向显示添加窗口
	    			AddDeviceWindow addDevWnd = new AddDeviceWindow(m_Context);
	    			// Editing passes the selected index, while the add button calls Show without
	    			// one.
	    			addDevWnd.Show(g_data.ipItemId); //编辑所选设备
	    		}
    			break;
    		}
    		return true;
    	}
    };
    
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops, the first visible position and its row's top are saved for
			// InitInterface to restore.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				ViewGroup child = (ViewGroup)m_DeviceList.getChildAt(0);
				g_data.ScrollPoint.y = child.getTop();
		        g_data.ScrollPoint.x = m_DeviceList.getFirstVisiblePosition();
			}
		}
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			if(g_data.ipItemId >= m_DeviceList.getFirstVisiblePosition() && g_data.ipItemId <= m_DeviceList.getLastVisiblePosition()) {
				 // For example, with 7 selected and 5 first visible, child 2 is the selected row,
				 // and its format_layout is painted COLOR_LINE_GREY.
				 int n = g_data.ipItemId - m_DeviceList.getFirstVisiblePosition();
				 View formGroup = m_DeviceList.getChildAt(n);
	    		 RelativeLayout layout = (RelativeLayout)formGroup.findViewById(R.id.format_layout);
	    		 layout.setBackgroundColor(g_data.COLOR_LINE_GREY);
			}
			m_LastItemID = -1;
			//消息删除框应该消失
			if (g_data.delWindow != null) {
				if (g_data.delWindow.isShowing()) {
					g_data.delWindow.dismiss();
				}
			}
		}
	};
	
	private View.OnTouchListener menuListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				g_data.startStatus = false;
				m_MenuButton.setImageResource(R.drawable.menu_d);
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout parentLayout = (RelativeLayout)m_ParentLayout.findViewById(R.id.dev_title_layout);
				TextView centerText = (TextView)m_ParentLayout.findViewById(R.id.textView1);
				Menu menuDlg = new Menu(m_Context);
				menuDlg.Show(parentLayout, m_MenuButton, centerText, g_data.DEVICE_PAGE);
				break;
			}
			return true;
		}
	};
	
	private View.OnTouchListener addBtnListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				g_data.startStatus = false;
    			m_AddDeviceButton.setImageResource(R.drawable.add_device_d);
				break;
			case MotionEvent.ACTION_UP:
				m_AddDeviceButton.setImageResource(R.drawable.add_device);
				// A blank index equal to MAX_SERVER means there is no free slot, so a toast is
				// shown and nothing opens.
				if (g_data.MAX_SERVER == JniFun.getBlankIndex()) {
					Toast.makeText(m_Context, m_Context.getResources().getString(R.string.dev_too_many), Toast.LENGTH_SHORT).show();
					return true;
				}
				m_AddDeviceButton.setImageResource(R.drawable.add_device);
				AnimationShow.ShowBeforeAnimation(m_Context, m_ParentLayout);
				AddDeviceWindow addWnd = new AddDeviceWindow(m_Context);
				addWnd.Show();
				break;
			}
			return true;
		}
	};
	
	private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A move cancels the adapter's pending runnable, where -1 means none is pending;
				// returning false still lets the ListView scroll.
				if (m_DeviceAdapter.m_RunnableID != -1) {
					m_DeviceAdapter.m_Handler.removeCallbacks(m_DeviceAdapter.m_AllRunTime[m_DeviceAdapter.m_RunnableID]);
					m_DeviceAdapter.m_RunnableID = -1;
				}
				break;
			}
			return false;
		}
	};
}
