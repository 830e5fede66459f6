package com.obvemex.freeeye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.obvemex.freeeye.about.LoginDlg;
import com.obvemex.freeeye.devicemag.AddDeviceWindow;
import com.obvemex.freeeye.devicemag.DeviceWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class MainActivity extends Activity {
	final int MSG_FLAG = 1110;
	static final int EXIT_TIME = 200;	// ms
	
	static final int STOPSPLASH = 0x0134;//VISIABLE TIME
	static final int SLEEP_TIME = 2000;//ms

	static final int STR_MAX_LEN = 14;

	Handler handler = null;
	/**
	 * Static, so the flag survives activity re-creation within the same process.
	 */
	static boolean sdkInitialized = false;		// to init SDK just once
	static boolean appStart = false;	// to judge if app started already

	AlertDialog.Builder m_LoginDlg = null;	// login dialog
	RelativeLayout m_LoginView;	// login view, relative-layout
	

	/**
	 * Shared across instances and with the polling thread, which keeps waiting while this is true.
	 */
	public static boolean IsShow = false;	// if login window show
	
	String m_Name = "";
	String m_Address = "";
	String m_Port = "";
	String m_User = "";
	String m_Pwd = "";
	
	String m_CurLang = "";
	
	Configuration m_Config;
	
	data g_data;	// global data, handle

	/** callback of onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.null_theme);
		
		super.onCreate(savedInstanceState);
		
		m_Config=getResources().getConfiguration();
		m_CurLang = m_Config.locale.getLanguage();
		
		// init sound pool
		g_data = (data)getApplication();
		g_data.appInBack = false;
		// The pool allows at most 10 streams at once. The photo sound is loaded once, when the
		// activity is created.
		g_data.audioPhoto = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		g_data.audioPhoto.load(MainActivity.this, R.raw.photoaudio, 1);
		
		g_data.inAppStatus = true;
		
		// whether need password
		SharedPreferences sp = this.getSharedPreferences("pwd_status", MODE_PRIVATE);
		int IfNeedPwd = sp.getInt("pwd_working", 0);
		
		// adapt display
		SharedPreferences adaptMode = this.getSharedPreferences("last_screen_mode", MODE_PRIVATE);
		int iMode = adaptMode.getInt("screen_mode", 0);
		// The screen mode saved last time is passed to the native layer before any window is
		// shown. The default is 0.
		JniFun.adaptDisplay(iMode);
		
		// Only the values 0 and 1 are handled. Any other stored value leaves the app at an empty
		// screen.
		if (IfNeedPwd == 1) {	// start activity after verifying password
			// IfNeedPwd is 1, then show password dialog, and decide whether to start app
		
			if(!IsShow){
				IsShow = true;

				m_LoginDlg = new AlertDialog.Builder(this);
				// The dialog cannot be cancelled, because leaving without a password must go
				// through the cancel button, which exits the app.
				m_LoginDlg.setCancelable(false);	// can not be canceled
				// create login view
				m_LoginView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.login_x, null);
				m_LoginDlg.setView(m_LoginView);
				m_LoginDlg.setTitle(getResources().getString(R.string.input_pwd));
				m_LoginDlg.setPositiveButton(getResources().getString(R.string.ok), oKClickListener);
				m_LoginDlg.setNegativeButton(getResources().getString(R.string.cancel), cancelClickListener);
			
				m_LoginDlg.create().show();
				// if dialog exists, check periodically, to start app after closing dialog
				final Handler stopHandle = new Handler(){
					 public void handleMessage(Message msg){
						 // This handler is created on the UI thread, so StartApp() runs there even
						 // though the message comes from the polling thread.
						 if(MSG_FLAG == msg.what){
							StartApp();	// start app
						 }
					 }
				};

				// to check periodically
				new Thread() {	
			        public void run() {
		    	        do{
				    		try {
		    	        		Thread.sleep(LoginDlg.CHK_TIME_LOOP);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		    	        }while(IsShow);
		    			Message m = new Message();
		    			m.what = MSG_FLAG;
		    			stopHandle.sendMessage(m);
			        }
			                
			      }.start();	
				
			    // display start page
				StartAnimation startPage = new StartAnimation(MainActivity.this);
				// The splash is shown while the password dialog stays on top of it.
				startPage.Show();
			}
		} else if (IfNeedPwd == 0) {	// directly start app
			// start page animation
			StartAnimation startPage = new StartAnimation(MainActivity.this);
			startPage.Show();
			// start app
			StartApp();
		}
	}
	
	// ok click listener
	private DialogInterface.OnClickListener oKClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// get input content
			EditText pwdText = (EditText)m_LoginView.findViewById(R.id.need_pwd);
			// get the saved password
			SharedPreferences getPwdSp = getSharedPreferences("pwd_file", MODE_PRIVATE);
			// if inputted password equals to saved password
			if (pwdText.getText().toString().equals(getPwdSp.getString("pwd", ""))) {	// right password
				IsShow = false;
				CaptureActivity.IsShow = false;
				MainActivity.IfCloseDlg(dialog, true);// close dialog, and start app
			}
			else{	// wrong password, prompt user
				Toast.makeText(MainActivity.this, getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
				MainActivity.IfCloseDlg(dialog, false);		// do not start app	
			}
		}
	};
	
	// cancel click listener
	private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// exit app, just like default exit
			g_data = (data)getApplication();
			MainActivity.this.finish();	// close activity
			MainActivity.DefExit(g_data);	// default exit
		}
	};
	
	// to decide whether a dialog should be closed, without droping down
	public static void IfCloseDlg(DialogInterface dialog, boolean b) {
		try {
			// Setting the dialog's private "mShowing" field before dismiss() decides whether the
			// dialog really closes: true lets it close, false keeps it open after a button press.
			// Any exception is swallowed, so when the field is not found the dialog falls back to
			// its default behaviour.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, b);
			dialog.dismiss();
		}
		catch (Exception e) {			
		}
	}
	
	// start app, display login page and initialize functions
	private void StartApp() {
		handler = new Handler(){
			@Override
            public void handleMessage(Message msg){
                if(msg.what == STOPSPLASH){
                	// cancel full screen display
                	WindowManager.LayoutParams attrs = MainActivity.this.getWindow().getAttributes();
        	        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	        MainActivity.this.getWindow().setAttributes(attrs);
        	        
        	        // InitFunc() runs before the server count is read, because it makes the config
        	        // file and initializes the SDK that getServNum relies on.
        	        InitFunc();     // init
					appStart = true;
					// if no server exist, direct to add server page
					if (JniFun.getServNum(g_data.servList) == 0) {
						AddDeviceWindow AddWnd = new AddDeviceWindow(MainActivity.this);
						AddWnd.Show();
					}else {
						DeviceWindow deviceWindow = new DeviceWindow(MainActivity.this);
						deviceWindow.Show();	// display login page
					}
                }
            }
		};	
		new Thread() {				
	        public void run() {
	    		try {
					Thread.sleep(SLEEP_TIME);//display logo						
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			Message m = new Message();
    			m.what = STOPSPLASH;
    			// The handler is assigned before this thread starts, so it is never null here.
    			// After SLEEP_TIME (2000 ms) the splash ends and the UI work runs on the main
    			// thread.
    			handler.sendMessage(m);
	        }
	    }.start();	
	}

	/** callback on back pressed */
	@Override
	public void onBackPressed() {
		// dialog info before exiting
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);// new builder of exit-dialog
		exitDialog.setTitle(getResources().getString(R.string.persentation));
		exitDialog.setMessage(getResources().getString(R.string.if_exit));	
		// settings of OK-button
		exitDialog.setPositiveButton(getResources().getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DefExit(g_data);
			}
		});
		// settings of cancel-button
		exitDialog.setNegativeButton(getResources().getString(R.string.cancel),
			new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				//do nothing
			}
		});	
		// display dialog
		exitDialog.create().show();
	}
	
	public static void DefExit(data g_data) {
		// The SDK is only shut down if StartApp has finished its splash step. Before that, nothing
		// was started, so the code goes straight to System.exit.
		if (appStart) {
			// stop voice first
			if (g_data.voiceStatus)
				g_data.voiceStatus = false;
			// stop bidirection talk
			if (g_data.SpeakOn) {
				JniFun.stopTalk();
				g_data.SpeakOn = false;
			}
			// stop playback
			if (g_data.playbackFlag == 1) {
				if (g_data.viewVoiceMode) {
					JniFun.stopPBAudio();
					g_data.viewVoiceMode = false;
				}
				JniFun.stopFilePlay(g_data.servId, g_data.devId);
			}
			JniFun.quitServer(g_data.servId);
			
			// wait before exiting SDK
			try {
				// EXIT_TIME (200 ms) gives the stop and quit calls time to finish before OnExit
				// tears the SDK down.
				Thread.sleep(EXIT_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			JniFun.OnExit();// exit SDK
		}
		
		// The process is always killed here, whether or not the SDK was started.
		System.exit(0);		
	}
	
	/** callback on config changed */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String newLang = newConfig.locale.getLanguage();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// on orientation changed or language changed, to set window
		if (!m_CurLang.equals(newLang)) {	// language changed
			m_CurLang = newLang;
			// language changed, then reset the layout
			if(g_data.menuWindow!=null && g_data.menuWindow.isShowing())
				g_data.menuWindow.dismiss();
			DeviceWindow deviceWindow = new DeviceWindow(MainActivity.this);
			AnimationShow.ShowBeforeAnimation(MainActivity.this, data.currentLayout);	// show animation
			deviceWindow.Show();
		}
		// destroy drag window
		if (g_data.fourWnd != null && g_data.fourWnd.m_AllPreViewVideo.mDragMode) {
			g_data.fourWnd.m_AllPreViewVideo.mDragMode = false;
			// delete holding layout
			if(g_data.fourWnd.m_AllPreViewVideo.mMoveVideo!=null)
				g_data.fourWnd.m_AllPreViewVideo.mMoveWnd.removeViewImmediate(g_data.fourWnd.m_AllPreViewVideo.mHoldLayout);
			// show video in current position
			g_data.fourWnd.m_AllPreViewVideo.getChildAt(g_data.fourWnd.m_AllPreViewVideo.mTouchPosition).setVisibility(View.VISIBLE);
			// to reset current window in case
			g_data.fourWnd.m_AllPreViewVideo.ChangeItem(g_data.fourWnd.m_AllPreViewVideo.mTouchPosition, 
					g_data.fourWnd.m_AllPreViewVideo.mTouchPosition);
		}
		// on orientation changed
		if (g_data.startStatus) {
			// startStatus marks the first configuration change after start. It is consumed here
			// without changing the layout.
			g_data.startStatus = false;
		}else if (g_data.playbackFlag == 0) {	// preview
			// Orientation is taken from the current width and height, not from
			// newConfig.orientation.
			if (dm.widthPixels < dm.heightPixels) {
				// on portrait orientation, to resume window
				g_data.fourWnd.ResumeWindow();
			}
			else {
				// on landscape orientation, to show video in full screen
				g_data.fourWnd.FullWindowShowVideo();
				if(g_data.menuWindow!=null && g_data.menuWindow.isShowing())
					g_data.menuWindow.dismiss();
			}
		}else if (g_data.playbackFlag == 1) {	// playback
			if (dm.widthPixels < dm.heightPixels) {
				// on portrait orientation, to resume window
				g_data.playbackWnd.ResumeOriWnd();
			}
			else {
				// on landscape orientation, to show video in full screen
				g_data.playbackWnd.DisappearAroundWnd();
				if(g_data.menuWindow!=null && g_data.menuWindow.isShowing())
					g_data.menuWindow.dismiss();
			}
		}
	}
	
	/** callback on app paused */
	@Override
	public void onPause(){	
		super.onPause();
		
		g_data.appInBack = true;
		
		m_Config = getResources().getConfiguration();
		
		if(g_data.deviceItemList != null &&  g_data.deviceItemList.isShown()){
			// The five device fields are saved by child position: 0 name, 1 address, 2 port, 3
			// user, 4 password. onResume restores them from the same positions.
			m_Name = ((EditText)g_data.deviceItemList.getChildAt(0)
					.findViewById(R.id.item_content)).getText().toString();
			m_Address = ((EditText)g_data.deviceItemList.getChildAt(1)
					.findViewById(R.id.item_content)).getText().toString();
			m_Port = ((EditText)g_data.deviceItemList.getChildAt(2)
					.findViewById(R.id.item_content)).getText().toString();
			m_User = ((EditText)g_data.deviceItemList.getChildAt(3)
					.findViewById(R.id.item_content)).getText().toString();
			m_Pwd = ((EditText)g_data.deviceItemList.getChildAt(4)
					.findViewById(R.id.item_content)).getText().toString();
		}
	}
	
	/** callback after app paused */
	@Override
	public void onStop(){
		super.onStop();
	}
	
	/** callback on app resumed */
	@Override
	public void onResume(){
		// The app is marked as foreground before super.onResume runs.
		g_data.appInBack = false;	// tag app in foreground
		
		super.onResume();
		
		// When inAppStatus is false, one resume skips the password prompt and the flag is set back
		// to true. Otherwise, with the password option on, the dialog is shown unless one is
		// already up.
		if (g_data.inAppStatus == false) {
			// not active, directly resume
			g_data.inAppStatus = true;
		}else {
			// get if need password
			SharedPreferences sp = this.getSharedPreferences("pwd_status", MODE_PRIVATE);
			int IfNeedPwd = sp.getInt("pwd_working", 0);
			if (IfNeedPwd == 1) {
				if(!IsShow){	
					LoginDlg loginDlg = new LoginDlg(this);
					IsShow = true;
					loginDlg.ShowDlg();
				}
			}
		}

		if (g_data.deviceItemList != null) {
			// The restore is posted so it runs after the list has been laid out and its children
			// exist.
			g_data.deviceItemList.post(new Runnable() {
				@Override
				public void run() {
					if (g_data.deviceItemList.getChildCount() > 0 &&
						g_data.deviceItemList.isShown()) {
				
						// handle of device item list
						Spinner server = (Spinner)MainActivity.this.findViewById(R.id.choice_server);
						EditText name = (EditText)g_data.deviceItemList.getChildAt(0)
								.findViewById(R.id.item_content);	// device name
						EditText address = (EditText)g_data.deviceItemList.getChildAt(1)
								.findViewById(R.id.item_content);	// server address
						EditText port = (EditText)g_data.deviceItemList.getChildAt(2)
								.findViewById(R.id.item_content);	// port number
						EditText user = (EditText)g_data.deviceItemList.getChildAt(3)
								.findViewById(R.id.item_content);	// user name
						EditText pwd = (EditText)g_data.deviceItemList.getChildAt(4)
								.findViewById(R.id.item_content);	// password
							
						
						// set display device information
						name.setText(m_Name);
						address.setText(m_Address);
						port.setText(m_Port);
						user.setText(m_User);
						pwd.setText(m_Pwd);
						// listener of editing View of address
						address.addTextChangedListener(textWatchListener);	
						if(g_data.codeChgFlag)
						{
							try
							{
								address.setText(g_data.ScanCode);	
							}catch(Exception e){}
						}		
					
						if (server.isShown()) {
							ImageView code = (ImageView)g_data.deviceItemList.getChildAt(1)
									.findViewById(R.id.code_der);
							code.setVisibility(View.VISIBLE);			// code icon on the right	
							code.setImageResource(R.drawable.code);		// set code drawable from resource
						}
							
						// hide clean buttons, reset background of edit views
						for (int i = 0; i < 5; ++i) {
							((ImageView)g_data.deviceItemList.getChildAt(i)
									.findViewById(R.id.clean_btn))
									.setVisibility(View.INVISIBLE);
							((RelativeLayout)g_data.deviceItemList.getChildAt(i)
									.findViewById(R.id.edit_layout))
									.setBackgroundResource(R.drawable.background_edit_normal);
						}
							
						// focus on address editing view
						address.requestFocus();
					}
				}
			});
		}
	}
	
	/** create config file and image directories, init SDK, check network and SD card */
	public void InitFunc() {	
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	// forbid turning off display
	
		g_data.servId = -1;		// init current window to -1	
	
		String fileDir = "/data/data/com.obvemex.freeeye/databases";		// directory of saved database
		String fileName = "freeeye.conf";						// filename
		File file = new File(fileDir);
		File text = new File(fileDir + "/" + fileName);
		
		if (!file.exists())	// not exist, then new it
			file.mkdirs();
		if (!text.exists()) {	// not exist, then new it
			try {
				text.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		File ImgFile = new File("/sdcard/freeeye/images");
		File ImgPbFile = new File("/sdcard/freeeye/images_pb");
		if (!ImgFile.exists()) {
			ImgFile.mkdirs();
    	}
		if (!ImgPbFile.exists()) {
			ImgPbFile.mkdirs();
    	}
	
		// sdkInitialized is static, so the SDK is initialized only once per process, even if the
		// activity is created again.
		if (sdkInitialized == false) {
			// init SDK to function normally
			JniFun.init(fileDir + "/" + fileName);
			sdkInitialized = true;
		}
	
		// whether connected with Internet(cellular or WiFi)
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		// With no network the keep-screen-on flag is added again, but it was already set at the
		// top of this method.
		if (!(activeNetwork != null && activeNetwork.isConnected())) {	// No network
			// when not connected, forbid screen-lock
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//forbid dormant	
		}

		if (activeNetwork != null && activeNetwork.isConnected()) {
			int netType = activeNetwork.getType();
			if (netType != ConnectivityManager.TYPE_WIFI) 
				Toast.makeText(this, getResources().getString(R.string.use_wifi), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, getResources().getString(R.string.net_normal), Toast.LENGTH_LONG).show();
		} else {	// not connected to any network
			Toast.makeText(this, getResources().getString(R.string.net_abnormal), Toast.LENGTH_LONG).show();
		}
	
		{
			String path = "/sdcard";	// path of SD card
			File sdCardDir = new File(path);
			String[] name = sdCardDir.list();
			
			try {
				// Reading the first entry throws when the listing is null or empty, and either
				// case is treated as no SD card.
				String first = name[0];	// fails when listing is null or empty
				g_data.isSDExist = true;		// SD card exists
			}
			catch (Exception e) {	// can not get value, no SD card 
				Toast.makeText(this, getResources().getString(R.string.have_no_sd_card), Toast.LENGTH_SHORT).show();
				g_data.isSDExist = false;
			}
		}
	}
	
	
	
	// text change listeners of LinearLayout editing View
	private TextWatcher textWatchListener = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {	
		}
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,	int count){
			Spinner server = (Spinner)MainActivity.this.findViewById(R.id.choice_server);
			EditText address = (EditText)g_data.deviceItemList.getChildAt(1)
					.findViewById(R.id.item_content);
			if (server.isShown()) {	
				String inStr = s.toString();
				// Every character must parse as a digit; the first one that does not clears the
				// whole address and stops checking, so the length rules below only ever see
				// all-digit input.
				for (int i = 0; i < inStr.length(); ++i) {
					try {
						Integer. valueOf(inStr.substring(i, i+1));
					} catch(Exception e) {
						address.setText("");
						return;
					}
				}
								
				if (inStr.length() == STR_MAX_LEN) {
					server.setEnabled(false);
					// With exactly STR_MAX_LEN (14) digits, the last two digits pick the server;
					// for example "12345678901202" gives index 2 and selects spinner item 1. Only
					// indexes 1 to 3 change the selection.
					int index = Integer.valueOf(inStr.substring(12));
					if (index > 0 && index < 4) {
						server.setSelection(index - 1, true);
					}
				}else if (inStr.length() < STR_MAX_LEN) {
					server.setEnabled(true);
				}
			}
		}
	};
}
