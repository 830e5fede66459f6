/*
 * Shows the playback date picker. It inflates its layout, fills a camera spinner with names from
 * JniFun, and for a DVR stream login also fills a DVR spinner. It marks the days of the shown
 * month that have recordings on the CalendarView, using a day bitmask from JniFun.getMarkDay. Show
 * must be called after construction, since it installs the layout before wiring the touch
 * listeners. The month arrows, the DVR spinner and the view button all read and write the shared
 * application object g_data (devId, actualCamIndex, playbackCamId, time), and the view button
 * turns the pressed calendar index and the chosen camera into a PlaybackWindow.
 */
package com.obvemex.freeeye.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.ProgressDlg;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.RunTextView;
import com.obvemex.freeeye.data;

import java.util.Calendar;
import java.util.Date;

public class ChooseDateWindow 
{
	Context m_Context;
	CalendarView m_DatePickView;
	
	/**
	 * Any date in the month the calendar shows; the month arrows move it, and ShowTime derives the
	 * title and the g_data.time year and month from it.
	 */
	Date   m_CurrentTime;
	/**
	 * Scratch calendar reused for month arithmetic in LastOrNextMonthOperFunc and
	 * SpinnerSelectFunc.
	 */
	Calendar m_Calendar;
	RelativeLayout m_ChooiceDateLayout;
	RelativeLayout m_ChooseNvrLayout;
	TextView       m_ViewBtn;
	ImageView      m_NextMonthBtn;
	ImageView      m_LastMonthBtn;
	ImageView      m_MenuBtn;
	/**
	 * Bit i set means day i+1 of the shown month has recordings; only the low MONTH_DAYS bits are
	 * read.
	 */
	int            m_markday;
	int            MONTH_DAYS = 31;
	/**
	 * Index of the chosen camera into m_OsdText and g_data.actualCamIndex, set by the channel
	 * spinner and read by ViewOperFunc.
	 */
	int            m_PipeNum;
	TextView 	   m_CurrentMonthText;
	/**
	 * Camera names, parallel to the first actualCamNum entries of g_data.actualCamIndex, rebuilt
	 * whenever devId changes.
	 */
	String[]       m_OsdText;
	/**
	 * DVR names indexed by the DVR spinner position, which is also the devId passed to JniFun.
	 */
	String[]       m_DvrOsdText;
	Spinner        m_NVRSpinner;
	
	AlertDialog m_ProgressDlg;
	
	data g_data;
	/**
	 * The context must be an Activity whose Application is the data class, or the cast below
	 * fails; the flags cleared here live in g_data, so constructing a window resets them for the
	 * whole app.
	 */
	public ChooseDateWindow(Context c)
	{
		m_Context = c;
		m_CurrentTime   = new Date(System.currentTimeMillis()); 
		m_Calendar = Calendar.getInstance();
		m_DatePickView = null;
		m_ChooiceDateLayout = (RelativeLayout) LayoutInflater.from(m_Context).inflate(R.layout.chooice_date_x, null);
		m_ChooseNvrLayout   = (RelativeLayout) m_ChooiceDateLayout.findViewById(R.id.choose_nvr_layout);
		m_ViewBtn           = (TextView) m_ChooiceDateLayout.findViewById(R.id.look_back);
		m_NVRSpinner        = (Spinner) m_ChooiceDateLayout.findViewById(R.id.nvr_spinner1);
		m_NextMonthBtn = (ImageView) m_ChooiceDateLayout.findViewById(R.id.next_month);
		m_LastMonthBtn = (ImageView) m_ChooiceDateLayout.findViewById(R.id.last_month);
		m_MenuBtn      = (ImageView)m_ChooiceDateLayout.findViewById(R.id.back_m);
		
		m_PipeNum = 0;
		m_CurrentMonthText = (TextView)m_ChooiceDateLayout.findViewById(R.id.current_month);
		
		m_ProgressDlg = new ProgressDlg(m_Context).Create();
		
		g_data = (data) ((Activity)m_Context).getApplication();
		g_data.getVideoFailed = false;
		g_data.eEFlag = false;
    	g_data.viewOperDlg = null;
	}
	/**
	 * InitInterface must run first, because the month and view listeners use m_DatePickView, which
	 * it assigns.
	 */
	public void Show()
	{
		AnimationShow.ShowAfterAnimation(m_Context, m_ChooiceDateLayout);
		InitInterface();
		m_MenuBtn.setOnTouchListener(menuBtnListener);
		m_LastMonthBtn.setOnTouchListener(switchMonthListener);
		m_NextMonthBtn.setOnTouchListener(switchMonthListener);
		m_ViewBtn.setOnTouchListener(viewBtnListener);
	}
	private void InitInterface()
	{
		JniFun.setNoView();		
		((Activity) m_Context).setContentView(m_ChooiceDateLayout);	
		data.currentLayout = m_ChooiceDateLayout;
		((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		int i;
		// With a DVR stream login the user first picks a DVR and InitNvrSpinner builds the camera
		// list for it; otherwise devId is fixed at 0 and the camera list is built here.
		if(g_data.DEV_STREAM == g_data.loginInfo)
		{
			int dvrnum = JniFun.getDvrNum(g_data.servId); 
			m_DvrOsdText = new String[dvrnum];
			for(i = 0; i < dvrnum; i++)
			{
				m_DvrOsdText[i] = JniFun.getDvrOsdText(g_data.servId, i);
			}
			InitNvrSpinner();
			m_ChooseNvrLayout.setVisibility(View.VISIBLE);
			
		}
		else
		{
			m_ChooseNvrLayout.setVisibility(View.GONE);
			g_data.devId = 0;
			// getCamNumPB fills g_data.actualCamIndex with camera numbers and returns how many;
			// the loop below reads only that many entries.
			g_data.actualCamNum = JniFun.getCamNumPB(g_data.servId, g_data.devId, g_data.actualCamIndex);
			m_OsdText = new String[g_data.actualCamNum];
			
			for(i = 0; i < g_data.actualCamNum; i++)
			{
				m_OsdText[i] = JniFun.getCamOsdText(g_data.servId, g_data.devId, g_data.actualCamIndex[i]);
				// An empty name falls back to the osd string plus the one-based camera number, so
				// camera index 2 shows as that string followed by 3.
				if(0 == m_OsdText[i].length())
				{
					m_OsdText[i] = m_Context.getResources().getString(R.string.osd) + (g_data.actualCamIndex[i] + 1);
				}
				
				// Preselects the camera played last time; if none matches, m_PipeNum keeps its
				// earlier value, 0 after construction.
				if(g_data.playbackCamId == g_data.actualCamIndex[i])
				{
					m_PipeNum = i;
				}
			}
			InitSpinner(m_ChooiceDateLayout);
			Spinner sp = (Spinner) m_ChooiceDateLayout.findViewById(R.id.channel_spinner1);
			sp.setSelection(m_PipeNum, true);
		}
		
        // Reopening the window returns to the month of the last selected date instead of today's.
        if(null == g_data.LastSelectedDate)
		{
        	ShowTime(m_CurrentMonthText,m_CurrentTime);
		}
		else
		{
			m_CurrentTime = g_data.LastSelectedDate;
			ShowTime(m_CurrentMonthText,m_CurrentTime);
		}
		m_DatePickView = (CalendarView)m_ChooiceDateLayout.findViewById(R.id.calendarView1);
		// days counts the filled entries of data_have_video and must be reset before each refill.
		m_DatePickView.days = 0;
		
		
		Calendar c = Calendar.getInstance();
		c.setTime(m_CurrentTime);
		// Calendar.MONTH is zero-based, so +1 gives a month from 1 to 12, matching ShowTime.
		m_markday = JniFun.getMarkDay(g_data.servId, g_data.devId, c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1);
		
		// each set bit of m_markday marks a day of the month that has recordings
		for(i = 0; i < MONTH_DAYS; i++)
		{
			if((m_markday & (1 << i)) != 0)
			{
				// Stored values are zero-based day numbers: a mask of 0b101 stores 0 and 2 (days 1
				// and 3) and leaves days at 2.
				m_DatePickView.data_have_video[m_DatePickView.days] = i;
				m_DatePickView.days++;
			}
		}
	}
	/**
	 * Pressing swaps in the touched background, and releasing restores it and opens playback;
	 * returning true for every event, ACTION_DOWN included, is what lets the view receive the
	 * later ACTION_UP.
	 */
	private View.OnTouchListener viewBtnListener = new View.OnTouchListener()
    {
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					m_ViewBtn.setBackgroundResource(R.drawable.background_touch);
					break;
				case MotionEvent.ACTION_UP:
					m_ViewBtn.setBackgroundResource(R.drawable.background_x);
					ViewOperFunc();
					break;
				default:
					break;
			}
			return true;
		}
    };
	/**
	 * Shared by both arrow buttons, told apart by the touched view; the month changes only on
	 * release, by +1 for next and -1 for last.
	 */
	private View.OnTouchListener switchMonthListener = new View.OnTouchListener()
    {
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if(v == m_NextMonthBtn)
					{
						m_NextMonthBtn.setImageResource(R.drawable.right_d);
					}
					else if(v == m_LastMonthBtn)
					{
						m_LastMonthBtn.setImageResource(R.drawable.left_d);
					}
					break;
				case MotionEvent.ACTION_UP:
					if(v == m_NextMonthBtn)
					{
						m_NextMonthBtn.setImageResource(R.drawable.right);
						LastOrNextMonthOperFunc(1);
					}
					else if(v == m_LastMonthBtn)
					{
						m_LastMonthBtn.setImageResource(R.drawable.left);
						LastOrNextMonthOperFunc(-1);
					}
					break;
				default:
					break;
			}
			return true;
		}
    };
    /**
     * On release opens the app Menu over the title bar, passing the PLAYBACK_PAGE marker.
     */
    private View.OnTouchListener menuBtnListener = new View.OnTouchListener()
    {
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					m_MenuBtn.setImageResource(R.drawable.menu_d);
					break;
				case MotionEvent.ACTION_UP:
					m_MenuBtn.setImageResource(R.drawable.menu);
					RelativeLayout layout = (RelativeLayout) m_ChooiceDateLayout.findViewById(R.id.sel_date_title_layout);
        			TextView titleText = (TextView) m_ChooiceDateLayout.findViewById(R.id.textView1);
		        	new Menu(m_Context).Show(layout,m_MenuBtn,titleText,g_data.PLAYBACK_PAGE);
					break;
				default:
					break;
			}
			return true;
		}
    };
	private void ViewOperFunc()
	{
		// Screen size is read here and passed to PlaybackWindow.show.
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
		int i,j;
		i = m_DatePickView.downIndex;
		j = m_DatePickView.curStartIndex;
		int k = m_DatePickView.curEndIndex;
		// The pressed index counts from curStartIndex, so i+1 must be above j and at most k; the
		// day is i+1-j, so j = 3 and i = 5 give day 3, and i = j gives day 1. A negative
		// g_data.time.day also refuses playback.
		if((i + 1 > j) && (i + 1 <= k) && (g_data.time.day >= 0))
		{	
			m_ProgressDlg.show();
			g_data.time.day = i + 1 -j;
			
			// The spinner position becomes the real camera number through actualCamIndex, so
			// m_PipeNum must be below actualCamNum here.
			g_data.playbackCamId = g_data.actualCamIndex[m_PipeNum];
			g_data.playbackWnd= new PlaybackWindow(m_Context);
			AnimationShow.ShowBeforeAnimation(m_Context, m_ChooiceDateLayout);
			g_data.playbackWnd.show(height, width);
			m_ProgressDlg.dismiss();
			g_data.bStopThread = false;
		}
		else
		{
			Toast.makeText(m_Context, m_Context.getResources().getString(R.string.please_chooose_a_date),Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * flag is the month step, +1 or -1 from the arrows; Calendar.add rolls the year over, so
	 * December plus 1 queries January of the next year.
	 */
	private void LastOrNextMonthOperFunc(int flag)
    {
    	m_Calendar.setTime(m_CurrentTime);
		m_Calendar.add(Calendar.MONTH, flag);
		m_CurrentTime = m_Calendar.getTime();
		m_markday = JniFun.getMarkDay(g_data.servId, g_data.devId, m_Calendar.get(Calendar.YEAR),m_Calendar.get(Calendar.MONTH) + 1);
		// Same bitmask rebuild as in InitInterface; days is reset first so the old month's marks
		// do not remain.
		m_DatePickView.days = 0;
		int i;
		for(i = 0; i < MONTH_DAYS; i++)
		{
			if((m_markday & (1 << i)) != 0)
			{
				m_DatePickView.data_have_video[m_DatePickView.days] = i;
				m_DatePickView.days++;
			}
		}
		ShowTime(m_CurrentMonthText,m_CurrentTime);
		// The view is told to move only after data_have_video holds the new month's marks; a flag
		// of 0 refetches the marks without calling either method.
		if(flag > 0)
			m_DatePickView.clickRightMonth();
		else if(flag < 0)
			m_DatePickView.clickLeftMonth();
    }
	
	/**
	 * Besides setting the title, this writes the year and one-based month into g_data.time, the
	 * shared date that ViewOperFunc completes with the day.
	 */
	public void ShowTime(TextView TV,Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		g_data.time.year = c.get(Calendar.YEAR);
		g_data.time.month = c.get(Calendar.MONTH) + 1;
		TV.setText(g_data.time.year+ m_Context.getResources().getString(R.string.year) + g_data.time.month + 
				m_Context.getResources().getString(R.string.month));
	}
    /**
     * Each getView call builds a fresh RunTextView and ignores convertView; getCount reads
     * m_OsdText at call time, so callers replace m_OsdText first and then call this to attach a
     * new adapter.
     */
    public void InitSpinner(RelativeLayout rl_layout)
    {
    	Spinner sp = (Spinner) rl_layout.findViewById(R.id.channel_spinner1);
		
    	BaseAdapter ba = new BaseAdapter(){
 		   
    		@Override
 			public View getView(int position, View convertView, ViewGroup parent) {
 				RunTextView txt = new RunTextView(m_Context);

		        txt.setSingleLine();  
		        txt.setMarqueeRepeatLimit(2);  
		        txt.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
 				txt.setText(m_OsdText[position]);
 				txt.setTextSize(data.STANDARD_TEXT_SIZE);
 				return txt;
 			}
 			
 			@Override
 			public long getItemId(int position) {
 				return 0;
 			}
 			
 			@Override
 			public Object getItem(int position) {
 				return null;
 			}
 			
 			@Override
 			public int getCount() {
 				return m_OsdText.length;
 			}
		   };
		   sp.setAdapter(ba); 
		   // Selecting only records the position; nothing else changes until ViewOperFunc runs.
		   sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				m_PipeNum = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
    }
    /**
     * Attaches the DVR adapter, selects devId, and builds the camera list for that DVR the same
     * way InitInterface does for devId 0; the DVR listener is registered only after all of that.
     */
    public void InitNvrSpinner()
    {	
    	BaseAdapter NVRAdapter = new BaseAdapter(){
    		
    		@Override
 			public View getView(int position, View convertView, ViewGroup parent) {
    			RunTextView NVRText = new RunTextView(m_Context);
    			NVRText.setSingleLine();  
    			NVRText.setMarqueeRepeatLimit(2);  
    			NVRText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    			NVRText.setText(m_DvrOsdText[position]);
    			NVRText.setTextSize(data.STANDARD_TEXT_SIZE);
    			return NVRText;
 			}
 			
 			@Override
 			public long getItemId(int position) {
 				return 0;
 			}
 			
 			@Override
 			public Object getItem(int position) {
 				return null;
 			}
 			
 			@Override
 			public int getCount() {
 				return m_DvrOsdText.length;
 			}
    	};
    	m_NVRSpinner.setAdapter(NVRAdapter);
    	// The listener set below may still be told of this selection later, at a layout.
    	m_NVRSpinner.setSelection(g_data.devId, true);
 	   
    	g_data.actualCamNum = JniFun.getCamNumPB(g_data.servId, g_data.devId, g_data.actualCamIndex);
		m_OsdText = new String[g_data.actualCamNum];
		int i;
		for(i = 0; i < g_data.actualCamNum; i++)
		{
			m_OsdText[i] = JniFun.getCamOsdText(g_data.servId, g_data.devId, g_data.actualCamIndex[i]);
			if(0 == m_OsdText[i].length())
			{
				m_OsdText[i] = m_Context.getResources().getString(R.string.osd) + (g_data.actualCamIndex[i] + 1);
			}
			
			if(g_data.playbackCamId == g_data.actualCamIndex[i])
			{
				m_PipeNum = i;
			}
		}
		InitSpinner(m_ChooiceDateLayout);
		Spinner sp = (Spinner) m_ChooiceDateLayout.findViewById(R.id.channel_spinner1);
		sp.setSelection(m_PipeNum, true);
		
    	m_NVRSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view,
    					int position, long id) {
    			// A report of the DVR already shown keeps the chosen camera.
    			if (position == g_data.devId)
    				return;
    			// SpinnerSelectFunc rebuilds the marks and names and resets m_PipeNum to 0, so the
    			// new channel adapter starts on the first camera.
    			SpinnerSelectFunc(position);
    			InitSpinner(m_ChooiceDateLayout);
    			Spinner sp = (Spinner) m_ChooiceDateLayout.findViewById(R.id.channel_spinner1);
    			sp.setSelection(m_PipeNum, true);
    		}

    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    				
    		}});
    }
    
    /**
     * Switches to DVR ID and refreshes both the recording marks of the shown month and the camera
     * names; unlike the first build, it does not look for playbackCamId and always resets the
     * chosen camera to the first.
     */
    private void SpinnerSelectFunc(int ID)
    {
		g_data.devId = ID;
		// the marks are those of the shown month
		m_Calendar.setTime(m_CurrentTime);
		m_markday = JniFun.getMarkDay(g_data.servId, g_data.devId, m_Calendar.get(Calendar.YEAR),m_Calendar.get(Calendar.MONTH) + 1);
		m_DatePickView.days = 0;
		int i;
		for(i = 0; i < MONTH_DAYS; i++)
		{
			if((m_markday & (1 << i)) != 0)
			{
				m_DatePickView.data_have_video[m_DatePickView.days] = i;
				m_DatePickView.days++;
			}
		}
		// invalidate redraws the calendar with the new marks without moving its month.
		m_DatePickView.invalidate();
			
		g_data.actualCamNum = JniFun.getCamNumPB(g_data.servId, g_data.devId, g_data.actualCamIndex);
		m_OsdText = new String[g_data.actualCamNum];
		for(i = 0; i < g_data.actualCamNum; i++)
		{
			m_OsdText[i] = JniFun.getCamOsdText(g_data.servId, g_data.devId, g_data.actualCamIndex[i]);
			if(0 == m_OsdText[i].length())
			{
				m_OsdText[i] = m_Context.getResources().getString(R.string.osd) + (g_data.actualCamIndex[i] + 1);
			}
		}
		m_PipeNum = 0;
    }
}
