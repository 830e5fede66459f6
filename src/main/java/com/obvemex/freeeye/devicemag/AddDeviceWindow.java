/*
 * Builds and drives the screen for adding or editing a device, using one inflated layout whose
 * ListView rows hold name, address or SN, port, user and password in that order. Show() opens a
 * blank form that registers a new server, and Show(int) pre-fills the form from entry
 * servList[index] and re-saves it. Either way, SaveDate validates the rows and passes them to
 * JniFun.addServer. Saving leaves for DeviceWindow after a short delay, while connecting saves
 * first and then runs ConnectFun.Connect on a worker thread, whose Boolean result opens the FourX
 * preview or returns to DeviceWindow. The chosen net and server types live in m_netTypeId and
 * m_STypeId, which the spinner callbacks, SaveDate and the SN text watcher all share.
 */
package com.obvemex.freeeye.devicemag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.ChannelSqlite;
import com.obvemex.freeeye.ConnectFun;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.ProgressDlg;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.preview.FourX;

public class AddDeviceWindow 
{
	/**
	 * Upper bounds enforced in SaveDate; name, address and port must also be non-empty through
	 * DetectLength, but user and password may be empty.
	 */
	final int LARGEST_SEV_LENGTH=36;		//名称限定最大长度
	final int LARGEST_IP_LENGTH=24;			//IP地址限定最大长度
	final int LARGEST_PORT_LENGTH=10;		//端口号限定最大长度
	final int LARGEST_USER_LENGTH=16;		//用户名限定最大长度
	final int LARGEST_PWD_LENGTH=16;		//密码限定最大长度

	/**
	 * Milliseconds the worker thread sleeps before posting the message that leaves the screen, so
	 * the keyboard hide is requested first.
	 */
	final int DISAPPEAR_KEYBOARD_TIME=50;	//软键盘退出函数中的线程延时
	/**
	 * The what value both handlers match, in DisAppearKeyboardAndTurn and in ConnTurnToPreview.
	 */
	final int MSG_FLAG=0x133;				//线程用于连接时的标识
	
	/**
	 * Main-thread handler for deferred work: restoring button backgrounds, and the posts in
	 * InitInterface that must wait until the list has created its rows.
	 */
	private Handler m_Handler=new Handler();		//线程用于按键动作切换时
	/**
	 * Restores the connect button background when a finger lifts over the scroll view; it returns
	 * false so the scroll view still handles the touch.
	 */
	private OnTouchListener ReSetBtnStatus=new OnTouchListener()    {
		public boolean onTouch(View v, MotionEvent event) 	{
			switch (event.getAction())        {
			//事件为手指离开屏幕按钮  
			case MotionEvent.ACTION_UP:     
				m_ConnBtn.setBackgroundResource(R.drawable.background_x);
				break;
			//其他任何事件，不做处理        
			default:             
				break;         
			}     
			return false;     
		}
	};
	/**
	 * Cast to Activity throughout for the application object, window, orientation and content
	 * view, so it must be an Activity.
	 */
	Context m_Context;			//界面显示的GUI
	/**
	 * Position matters: index 0 is DDNS and index 1 is SN, and m_netTypeId holds this position.
	 */
	String[] m_NetType;					//网络类型的下拉列表
	/**
	 * Positions are passed to addServer as SType, and IfSetEnable picks positions 0 to 2 from an
	 * SN's last two digits.
	 */
	String[] m_ServerType;				//服务商类型的下拉列表
	
	RelativeLayout m_AddDeviceLayout;	//添加设备界面
	RelativeLayout m_DisappearLayout;	//服务商类型界面
	Spinner m_NetSpinner;				//网络类型下拉框
	Spinner m_Server;					//服务商下拉框

	ScrollView m_ScrollView;
	
	private TextView m_ConnBtn;			//登录按钮
	private ImageView m_BackBtn;		//回退按钮
	private ImageView m_SaveBtn;		//保存按钮
	
	EditText m_Watcher;					//检测传入的SN地址末位判断所属的服务商
	
	/**
	 * 0 hides the server-type panel; 1 shows it and turns on the SN checks in SaveDate.
	 */
	int m_netTypeId;					//用于存储选择的网络类型
	/**
	 * Only saved while the server-type panel is shown; otherwise SaveDate stores -1.
	 */
	int m_STypeId;						//用于存储选择的服务器类型
	
	AlertDialog m_ProgressDlg;			//重连动画
	/**
	 * Application object shared with other screens; holds the device row list, servList,
	 * addDevName and the preview state.
	 */
	data g_data;
	
	public AddDeviceWindow(Context context)		//构造函数
	{		
		m_Context=context;
		m_netTypeId=0;
		m_STypeId=0;
		m_NetType=new String[]{
				m_Context.getResources().getString(R.string.DDNS),
				m_Context.getResources().getString(R.string.SN)
				};
		m_ServerType=new String[]{
				m_Context.getResources().getString(R.string.telecom),
				m_Context.getResources().getString(R.string.netcom),
				m_Context.getResources().getString(R.string.hk),
				m_Context.getResources().getString(R.string.anw)
				};
		// Inflated once per instance and reused by InitInterface as the activity content view on
		// every Show.
		m_AddDeviceLayout=(RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.add_device_x, null);
		m_DisappearLayout=(RelativeLayout)m_AddDeviceLayout.findViewById(R.id.server_type);
		m_Server=(Spinner)m_AddDeviceLayout.findViewById(R.id.choice_server);
		m_NetSpinner=(Spinner)m_AddDeviceLayout.findViewById(R.id.choice_net);
		m_ScrollView=(ScrollView)m_AddDeviceLayout.findViewById(R.id.scrollView1);
		m_ConnBtn=(TextView)m_AddDeviceLayout.findViewById(R.id.msg_conn);
		m_BackBtn=(ImageView)m_AddDeviceLayout.findViewById(R.id.back_main_1);
		m_SaveBtn=(ImageView)m_AddDeviceLayout.findViewById(R.id.save_device);
		m_Watcher=null;
		m_ProgressDlg=new ProgressDlg(m_Context).Create();
		g_data=(data)((Activity)m_Context).getApplication();
		// Rows are always read by position: 0 name, 1 address or SN, 2 port, 3 user, 4 password.
		g_data.deviceItemList=(ListView)m_AddDeviceLayout.findViewById(R.id.add_list);
	}
	
	/**
	 * Add mode; connect is wired as a click listener here, whereas edit mode uses a touch
	 * listener.
	 */
	public void Show()   //添加设备界面要显示时
	{
		InitInterface(false,0);
		m_ConnBtn.setOnClickListener(connBtnListener);
		m_ScrollView.setOnTouchListener(ReSetBtnStatus);
		m_BackBtn.setOnTouchListener(backBtnListener);
		m_SaveBtn.setOnTouchListener(saveBtnListener);
	}
	
	public void ShowWarn(String warnMsg) 
	{
        Toast.makeText(m_Context, warnMsg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * With flag true (edit mode), each row view built also disables the net spinner. A selection
	 * toggles the server panel, row 1's code_der view and the line_2 divider together, so it
	 * relies on the list already holding at least two rows.
	 */
	public void InitSpinner(final RelativeLayout layout,final boolean flag)		//网络类型下拉框初始化
	{
		BaseAdapter netAdapter=new BaseAdapter() 
		{
			public int getCount() 
			{
				return m_NetType.length;
			}
			public Object getItem(int arg0) 
			{
				return null;
			}
			public long getItemId(int arg0) 
			{
				return 0;
			}
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView contentText=new TextView(m_Context);
				contentText.setText(m_NetType[position]);
				contentText.setTextSize(data.STANDARD_TEXT_SIZE);
				if(flag)
					m_NetSpinner.setEnabled(false);
				return contentText;
			}
		};
		m_NetSpinner.setAdapter(netAdapter);
		m_NetSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				m_netTypeId=position;
				TextView line2=(TextView)layout.findViewById(R.id.line_2);
				if(0==m_netTypeId)
				{
					m_DisappearLayout.setVisibility(View.GONE);
					g_data.deviceItemList.getChildAt(1).findViewById(R.id.code_der).setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				}
				else
				{
					m_DisappearLayout.setVisibility(View.VISIBLE);
					g_data.deviceItemList.getChildAt(1).findViewById(R.id.code_der).setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
				m_netTypeId=0;
			}
		});
	}
	
	/**
	 * Server-type spinner; m_STypeId follows the selected position and falls back to 0 when
	 * nothing is selected.
	 */
	public void InitSpinnerServer(RelativeLayout layout)	//服务器类型初始化
	{
		BaseAdapter serverAdapter=new BaseAdapter() 
		{
			public int getCount() 
			{
				return m_ServerType.length;
			}
			public Object getItem(int arg0) 
			{
				return null;
			}
			public long getItemId(int arg0) 
			{
				return 0;
			}
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				TextView serverText=new TextView(m_Context);
				serverText.setText(m_ServerType[position]);
				serverText.setTextSize(data.STANDARD_TEXT_SIZE);
				return serverText;
			}
		};
		m_Server.setAdapter(serverAdapter);
		m_Server.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				m_STypeId=position;
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
				m_STypeId=0;
			}	
		});
	}
	
	/**
	 * Returns -1 after a toast on the first failed check, otherwise whatever addServer returns.
	 * Checks run in this order: name length, address length, SN form when net type is 1, port
	 * length, user length, password length, then numeric port range.
	 */
	public int SaveDate(ListView lv,boolean add)			//保存设备参数
	{
		int index=-1;
		DeviceMemberInfo devInfo=new DeviceMemberInfo();		//要保存到SDK中和创建数据库的暂存对象
		EditText EditServName=(EditText)lv.getChildAt(0).findViewById(R.id.item_content);
		EditText EditIP=(EditText)lv.getChildAt(1).findViewById(R.id.item_content);
		EditText EditPort=(EditText)lv.getChildAt(2).findViewById(R.id.item_content);
		EditText EditUserName=(EditText)lv.getChildAt(3).findViewById(R.id.item_content);
		EditText EditUserPwd=(EditText)lv.getChildAt(4).findViewById(R.id.item_content);
		devInfo.netType=m_netTypeId;
		devInfo.servName=EditServName.getText().toString();
		devInfo.ip=EditIP.getText().toString();
		devInfo.port=EditPort.getText().toString();
		devInfo.uname=EditUserName.getText().toString();
		devInfo.upwd=EditUserPwd.getText().toString();

		// isShown is true only when the panel and its ancestors are visible, which follows net
		// type 1.
		if(m_DisappearLayout.isShown())
			devInfo.SType=m_STypeId;
		else
			devInfo.SType=-1;
		if(!DetectLength(devInfo.servName.length(),LARGEST_SEV_LENGTH,m_Context.getResources().getString(R.string.sev_name_not_fit),m_Context.getResources().getString(R.string.sev_name_not_null)))
		{
			index=-1;
		}
		else if(!DetectLength(devInfo.ip.length(),LARGEST_IP_LENGTH,m_Context.getResources().getString(R.string.ip_not_fit),m_Context.getResources().getString(R.string.ip_not_null)))
		{
			index=-1;
		}
		else
		{
			// SN mode: the address must have 12 or 14 characters and pass checkSN. With 14
			// characters the last two digits minus one must not exceed 2, so a suffix of 03 gives
			// 2 and passes, while 04 gives 3 and fails.
			if(1==m_netTypeId)
			{
				if(devInfo.ip.length()!=12&&devInfo.ip.length()!=14)
				{
					ShowWarn(m_Context.getResources().getString(R.string.ip_not_fit));
					return -1;
				}
				else
				{
					if(!JniFun.checkSN(devInfo.ip))
					{
						ShowWarn(m_Context.getResources().getString(R.string.ip_not_fit));
						return -1;
					}
					else if(14==devInfo.ip.length())
					{
						if((Integer.valueOf(devInfo.ip.substring(12))-1)>2)
						{
							ShowWarn(m_Context.getResources().getString(R.string.ip_not_fit));
							return -1;
						}
					}
				}		
			}
			if(!DetectLength(devInfo.port.length(),LARGEST_PORT_LENGTH,m_Context.getResources().getString(R.string.port_not_fit),m_Context.getResources().getString(R.string.port_not_null)))
			{
				index=-1;
			}
			else if(devInfo.uname.length()>LARGEST_USER_LENGTH)
			{
				ShowWarn(m_Context.getResources().getString(R.string.name_not_fit));
				index=-1;
			}
			else if(devInfo.upwd.length()>LARGEST_PWD_LENGTH)
			{
				ShowWarn(m_Context.getResources().getString(R.string.password_not_fit));
				index=-1;
			}
			else
			{
				// A non-numeric port such as "80a" shows port_error; accepted values run from 0 to
				// 65535 inclusive.
				int portNum ;
				try	   
				{
					portNum=Integer.valueOf(devInfo.port);
				}  
				catch(Exception e)
				{
					ShowWarn(m_Context.getResources().getString(R.string.port_error));
					return -1;
				}
				if(portNum>=0&&portNum<=65535)
				{
					//添加到SDK
					index=JniFun.addServer(add,devInfo.netType, devInfo.ip, devInfo.uname, devInfo.upwd, Integer.valueOf(devInfo.port), devInfo.servName,devInfo.SType);
					Log.i("edit", "edit index ========="+index);
					// Edit mode also removes LastVideoMsg rows stored under the server name as it
					// is now entered.
					if(!add)
					{
						ChannelSqlite dataBase=new ChannelSqlite(m_Context);
						SQLiteDatabase sqlDB=dataBase.getWritableDatabase();
						sqlDB.delete("LastVideoMsg", "ServerName = ?", new String[]{devInfo.servName});
						sqlDB.close();
					}
				}
				else
				{
					ShowWarn(m_Context.getResources().getString(R.string.port_error));
					index=-1;
				}
			}
		}
		return index;
	}
	
	/**
	 * Add-mode save: records the name in addDevName and rejects it with a toast if checkSname
	 * fails. It leaves the screen only when SaveDate does not return -1.
	 */
	private void AddFunc()
	{
		EditText EditServName=(EditText)g_data.deviceItemList.getChildAt(0).findViewById(R.id.item_content);
		String name=EditServName.getText().toString();
		g_data.addDevName=name;
		if(JniFun.checkSname(name))
		{
			if(-1!=SaveDate(g_data.deviceItemList,true))
			{
				DisAppearKeyboardAndTurn();
			}
		}	
		else
		{
			ShowWarn(m_Context.getResources().getString(R.string.device_was_uesd));
		}
	}
	
	/**
	 * Edit mode for g_data.servList[index]: fields are pre-filled, the net type is locked, and
	 * both connect and save call SaveDate with add false.
	 */
	public void Show(int index)  //修改设备界面时要显示
	{
		InitInterface(true,index);
		m_ScrollView.setOnTouchListener(ReSetBtnStatus);
		m_BackBtn.setOnTouchListener(backBtnListener);
		m_ConnBtn.setOnTouchListener(EConnListener);
		m_SaveBtn.setOnTouchListener(ESaveListener);		
	}
	
	/**
	 * Hides the soft keyboard, then a worker thread sleeps DISAPPEAR_KEYBOARD_TIME ms and sends
	 * MSG_FLAG. The handler is created here on the calling UI thread, so the exit animation and
	 * DeviceWindow.Show run on that thread.
	 */
	private void DisAppearKeyboardAndTurn()		//退出界面时也退出软键盘
	{
		//设置软键盘的状态并隐藏
		 InputMethodManager imm=(InputMethodManager)((Activity)m_Context).getSystemService((m_Context).INPUT_METHOD_SERVICE);     
		 if(imm.isActive()&&((Activity)m_Context).getWindow().getCurrentFocus()!=null)
		 {     
			 imm.hideSoftInputFromWindow(((Activity)m_Context).getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);       
		 } 
		
		final Handler handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what==MSG_FLAG)
				{
					AnimationShow.ShowBeforeAnimation(m_Context, m_AddDeviceLayout);
					DeviceWindow Device=new DeviceWindow(m_Context);
					Device.Show();
				}
			}
		};
		new Thread()
		{
			public void run()
			{
				try {
					Thread.sleep(DISAPPEAR_KEYBOARD_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
	            message.what = MSG_FLAG;
	            handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * spinnerStatus true means edit mode, and id indexes servList. The first entry (enterCount 0)
	 * skips the entry animation and bumps the counter; later entries play it. List rows do not
	 * exist until layout, so row access is posted to m_Handler and guarded by child counts.
	 */
	private void InitInterface(boolean spinnerStatus,int id)	//初始化整个输入界面的内容包括按钮监听等
	{
		if(g_data.enterCount==0)
			g_data.enterCount++;
		else
			AnimationShow.ShowAfterAnimation(m_Context, m_AddDeviceLayout);
		((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	((Activity)m_Context).setContentView(m_AddDeviceLayout);
    	data.currentLayout=m_AddDeviceLayout;
    	// The net type persists across Shows of this instance, so the panel is hidden again here
    	// when it is DDNS.
    	if(0==m_netTypeId)
    		m_DisappearLayout.setVisibility(View.GONE);
    	InitSpinner(m_AddDeviceLayout,spinnerStatus);
    	InitSpinnerServer(m_AddDeviceLayout);
    	if(spinnerStatus)
    	{	
    		final DeviceMemberInfo deviceInfo=new DeviceMemberInfo();
			deviceInfo.servName=JniFun.getServName(g_data.servList[id]);
			deviceInfo.ip=JniFun.getServIP(g_data.servList[id]);
			deviceInfo.uname=JniFun.getUserName(g_data.servList[id]);
			deviceInfo.upwd=JniFun.getUserPwd(g_data.servList[id]);
			deviceInfo.port=String.valueOf(JniFun.getServPort(g_data.servList[id]));
			deviceInfo.netType=JniFun.getNettype(g_data.servList[id]);
			deviceInfo.SType=JniFun.getServType(g_data.servList[id]);
			// Together with the flag passed to InitSpinner, this stops the user changing an
			// existing device's net type.
			m_NetSpinner.setClickable(false);
			m_Server.setSelection(JniFun.getServType(g_data.servList[id]),true);
    		final InitAdapter initAdapter=new InitAdapter(m_Context, deviceInfo);
			g_data.deviceItemList.setAdapter(initAdapter);
    		// Runs after layout: if every row exists, it focuses the name and selects the stored
    		// net type, which fires onItemSelected to set the server panel's visibility.
    		m_Handler.post(new Runnable() 
    		{
				public
				void run() 
				{
					if(initAdapter.getCount()==g_data.deviceItemList.getChildCount())
					{
						g_data.deviceItemList.getChildAt(0).findViewById(R.id.item_content).requestFocus();
						m_NetSpinner.setSelection(deviceInfo.netType,true);
					}
				}
			});
    		// Only SN devices get the row-1 watcher that drives the server spinner.
    		if(deviceInfo.netType==1)
    		{
    			m_Handler.post(new Runnable()
    			{
					public
					void run() 
					{
						if(g_data.deviceItemList.getChildCount()>1)
						{
							m_Watcher=(EditText)g_data.deviceItemList.getChildAt(1).findViewById(R.id.item_content);
							IfSetEnable(m_Watcher.getText().toString());
							m_Watcher.addTextChangedListener(textWatcherListener);
						}
					}
    			});
    		}
    	}
    	else
    	{	
    		final AddAdapter addAdapter=new AddAdapter(m_Context);
			g_data.deviceItemList.setAdapter(addAdapter);
    		m_Handler.post(new Runnable() 
    		{
				public void run() 
				{
					// Defaults for a new device: the name is "Dev_" plus getBlankIndex()+1, so a
					// blank index of 2 gives "Dev_3", and the user and password are both "admin".
					if(addAdapter.getCount()==g_data.deviceItemList.getChildCount()&&g_data.deviceItemList.isShown())
					{
						g_data.deviceItemList.getChildAt(0).findViewById(R.id.item_content).requestFocus();
						if(0==m_STypeId)
							g_data.deviceItemList.getChildAt(1).findViewById(R.id.code_der).setVisibility(View.GONE);
						else
							g_data.deviceItemList.getChildAt(1).findViewById(R.id.code_der).setVisibility(View.VISIBLE);
						EditText Name=(EditText)g_data.deviceItemList.getChildAt(0).findViewById(R.id.item_content);
						EditText User=(EditText)g_data.deviceItemList.getChildAt(3).findViewById(R.id.item_content);
						EditText Pwd=(EditText)g_data.deviceItemList.getChildAt(4).findViewById(R.id.item_content);
						Name.setText("Dev_"+(JniFun.getBlankIndex()+1));
						User.setText("admin");
						Pwd.setText("admin");
					}
				}
			});
    		// Queued after the defaults post, so the SN watcher is attached once row 1 exists;
    		// IfSetEnable first syncs the server spinner with the current text.
    		m_Handler.post(new Runnable() 
    		{
				public
				void run() {
					if(g_data.deviceItemList.getChildCount()>1&&g_data.deviceItemList.isShown())
					{
						m_Watcher=(EditText)g_data.deviceItemList.getChildAt(1).findViewById(R.id.item_content);
						IfSetEnable(m_Watcher.getText().toString());
						m_Watcher.addTextChangedListener(textWatcherListener);
					}
				}
			});
    	}
	}
	
	/**
	 * Flashes the button background for 100 ms and records the name and getServNum(servList) in
	 * g_data before saving. The name must pass checkSname, and ConnTurnToPreview does nothing
	 * further when SaveDate returns -1.
	 */
	private OnClickListener connBtnListener=new OnClickListener()   //连接按钮相关点击监听
	{
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.background_touch);
			m_Handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					m_ConnBtn.setBackgroundResource(R.drawable.background_x);
				}
			}, 100);
			EditText EditServName=(EditText)g_data.deviceItemList.getChildAt(0).findViewById(R.id.item_content);
			String name=EditServName.getText().toString();
			g_data.addDevName=name;
			g_data.ipItemId=JniFun.getServNum(g_data.servList);
			if(JniFun.checkSname(name))
			{
				ConnTurnToPreview(SaveDate(g_data.deviceItemList,true),m_Context,MSG_FLAG,g_data,m_AddDeviceLayout);
			}	
			else
			{
				ShowWarn(m_Context.getResources().getString(R.string.device_was_uesd));
			}
		}
	};
	
	/**
	 * Consumes every touch; on release it clears addDevName and returns to the device list without
	 * saving.
	 */
	private OnTouchListener backBtnListener=new OnTouchListener()   	//回退及标题栏按钮监听
	{
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())  
			{
			case MotionEvent.ACTION_DOWN:     
				m_BackBtn.setImageResource(R.drawable.back_d);
	            break;
			case MotionEvent.ACTION_UP:     
				m_BackBtn.setImageResource(R.drawable.back);
				g_data.addDevName="";
				DisAppearKeyboardAndTurn();
				break;
			}
        return true;
		}
	};
	
	/**
	 * Edit-mode connect on release: re-saves the existing entry (add false), then connects using
	 * the returned index.
	 */
	private OnTouchListener EConnListener=new OnTouchListener()
	{
		public
		boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())  
			{
			case MotionEvent.ACTION_UP:     
				m_ConnBtn.setBackgroundResource(R.drawable.background_touch);
				m_Handler.postDelayed(new Runnable() {
					public void run() {
						m_ConnBtn.setBackgroundResource(R.drawable.background_x);
					}
				}, 100);
				ConnTurnToPreview(SaveDate(g_data.deviceItemList,false),m_Context,MSG_FLAG,g_data,m_AddDeviceLayout);
	            break;
			}
        return true;
		}
	};
	
	private OnTouchListener saveBtnListener=new OnTouchListener()   		//保存按钮监听
	{
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())  
			{
			case MotionEvent.ACTION_DOWN:     
				m_SaveBtn.setImageResource(R.drawable.save_d);
	            break;
			case MotionEvent.ACTION_UP:    
				m_SaveBtn.setImageResource(R.drawable.save);
				AddFunc();
				break;
			}
			return true;
		}
	};
	
	private OnTouchListener ESaveListener=new OnTouchListener()   		//保存按钮监听
	{
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())  
			{
			case MotionEvent.ACTION_DOWN:     
				m_SaveBtn.setImageResource(R.drawable.save_d);
	            break;
			case MotionEvent.ACTION_UP:    
				m_SaveBtn.setImageResource(R.drawable.save);
				if(-1!=SaveDate(g_data.deviceItemList,false))
				{
					DisAppearKeyboardAndTurn();
				}
				break;
			}
			return true;
		}
	};
	
	/**
	 * An index of -1 only hides the keyboard. Otherwise a progress dialog shows while
	 * Connect(index) runs on a worker thread, and the Boolean result arrives in msg.obj on the
	 * UI-thread handler. Success resets preview state and opens FourX; failure returns to
	 * DeviceWindow.
	 */
	public void ConnTurnToPreview(final int index,final Context context,final int msgFlag,final data gData,final RelativeLayout turnLayout)   
	{
		//连接并跳转至预览界面
		//设置软键盘的状态并隐藏
		 InputMethodManager imm=(InputMethodManager)((Activity)m_Context).getSystemService((m_Context).INPUT_METHOD_SERVICE);     
		 if(imm.isActive()&&((Activity)m_Context).getWindow().getCurrentFocus()!=null)
		 {     
			 imm.hideSoftInputFromWindow(((Activity)m_Context).getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);       
		 } 
		 //隐藏结束
		 if(-1!=index)
		 {
			 m_ProgressDlg.show();
			 final Handler runProgress = new Handler()  
			 {
				 public 
				 void handleMessage(Message msg)  
				 {
					 if (msg.what == msgFlag) 
					 {
						 m_ProgressDlg.hide();
						 boolean connRetFlag =(Boolean)msg.obj;
						 if(connRetFlag)
						 {
							 Toast.makeText(m_Context, m_Context.getResources().getString(R.string.login_success), Toast.LENGTH_LONG).show();
							//新建预览界面的 已知选中Point和服务器滚动条位置Point
			             	gData.ChannelScrollOffset=new Point();
			             	gData.NvrScrollOffset=new Point();
			             	gData.LastSelectedDate=null;
			             	gData.fourWnd=new FourX(context);//默认是四分频
			    			AnimationShow.ShowBeforeAnimation(context, turnLayout);
			             	gData.fourWnd.Show(false);
						 }
						 else
						 {
							 Toast.makeText(m_Context, m_Context.getResources().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
							 AnimationShow.ShowBeforeAnimation(context, turnLayout);
							 DeviceWindow devWnd = new DeviceWindow(m_Context);
			    			 devWnd.Show();
						 }
					 }
				 }  
			 };
			 new Thread()
			 {
				public void run() 
				{
					Message m = new Message();              
					m.what = msgFlag;    		
					ConnectFun connectFun=new ConnectFun(context);
					m.obj=connectFun.Connect(index);
					runProgress.sendMessage(m);
				}
			 }.start();
		}
	}
	
	/**
	 * A 14-character SN locks the server spinner, and its last two digits from 1 to 3 select
	 * positions 0 to 2; for example, a suffix of 02 selects position 1. Shorter text unlocks the
	 * spinner, and longer text leaves it unchanged.
	 */
	public void IfSetEnable(String str)
	{
		if(str.length()==14)	//SN地址
		{
			m_Server.setEnabled(false);
			int index=Integer.valueOf(str.substring(12));
			if(index>0&&index<4)
				m_Server.setSelection(index-1,true);
		}
		else if(str.length()<14)		//输入完全后SN变为14位数
		{
			m_Server.setEnabled(true);
		}
	}
	
	/**
	 * True only for lengths from 1 to standardLength. Zero toasts nullStr and an overlong value
	 * toasts notFitStr.
	 */
	public boolean DetectLength(int srcLength,int standardLength,String notFitStr,String nullStr)
	{
		boolean ret=false;
		if(srcLength>standardLength)
		{
			ShowWarn(notFitStr);
		}
		else if(srcLength==0)
		{
			ShowWarn(nullStr);
		}
		else
		{
			ret=true;
		}
		return ret;
	}
	
	/**
	 * Only active while the server panel shows. Any non-digit clears the field, which fires this
	 * callback again with empty text and unlocks the server spinner through IfSetEnable.
	 * Digits-only text is passed straight to IfSetEnable.
	 */
	private TextWatcher textWatcherListener=new TextWatcher()    //SN地址长度改变时监听函数
	{
		public void afterTextChanged(Editable s) 
		{}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		{}
		public void onTextChanged(CharSequence s, int start, int before,int count) 
		{
			if(m_DisappearLayout.isShown())
			{
				String str=s.toString();
				// Each character is parsed alone, so a lone "+" or "-" also fails to parse and
				// clears the field.
				for(int i=0;i<str.length();)
				{
					try{
						Integer.valueOf(str.substring(i,i+1));
					}catch(Exception e){
						m_Watcher.setText("");
						return;
					}
					i++;
				}
				IfSetEnable(str);
			}
		}
	};
}
