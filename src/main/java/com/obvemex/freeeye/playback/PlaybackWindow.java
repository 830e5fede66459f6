/*
 * Runs a one-camera playback screen. It inflates one layout and wires its buttons, timeline
 * scroller and video view to JniFun playback calls, keeping the shared application object g_data
 * in step. After construction, show() must be called: it runs InitInterface, which loads the day's
 * recording info, starts playback and a polling thread, and then attaches every listener.
 * DisappearAroundWnd and ResumeOriWnd switch between landscape and portrait by moving the same
 * time-controller and operation panels between the portrait bars and the landscape overlays and
 * resetting the video viewport bounds. In landscape, runTimeLayout hides the overlays after
 * data.KEEP_TIME, and each interaction restarts that timer.
 */
package com.obvemex.freeeye.playback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.YuvSurfaceView;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.preview.FourX;

public class PlaybackWindow {

	/**
	 * Heights in dp. They are multiplied by screen density before use, for example 60 * 3.0 + 0.5
	 * gives 180 px.
	 */
	int TIME_CONTROLLER_HEIGHT = 60;
	int TITLE_HEIGHT = 50;
	/**
	 * Number of blank bars (above and below the video) that share the leftover portrait height
	 * equally.
	 */
	int BLANK_TIMES = 2;
	/**
	 * Count of speed buttons in each of the two speed panels. It is also used as the divisor that
	 * splits the screen width among the five operation buttons in SetOperBtnWidth.
	 */
	int SPEED_BTN_NUM = 5;

	/**
	 * Current viewport that the zoomed m_EvLayout must always cover. SetBoundsAndLimit rewrites it
	 * on every orientation change.
	 */
	int VIDEO_WIDTH;
	int VIDEO_HEIGHT;
	/**
	 * Portrait viewport, a square as wide as the screen, computed once in InitInterface and
	 * restored by ResumeOriWnd.
	 */
	int F_VIDEO_WIDTH;
	int F_VIDEO_HEIGHT;
	/**
	 * Zoom limits for m_EvLayout width: no narrower than the viewport and no wider than twice the
	 * viewport.
	 */
	int STANDARD_WIDTH;
	int MAX_WIDTH;
	final int DRAG = 1;
	final int ZOOM = 2;

	/**
	 * Tap and pinch threshold, given as 2 dp here and converted to pixels in the constructor.
	 */
	private float MAX_DISTANCE = 2f;
	/**
	 * Pinch-move counters. A zoom step is applied only once either counter reaches 5, and both are
	 * then reset together.
	 */
	int m_EnlargeNum;
	int m_DecreaseNum;

	Context m_Context;

	data g_data;

	RelativeLayout m_ViewLayout;
	RelativeLayout m_TitleLayout;
	RelativeLayout m_TimeControllerLayout;
	RelativeLayout m_OperLayout;
	RelativeLayout m_BlankALayout;
	RelativeLayout m_BlankBLayout;
	RelativeLayout m_ContentVideoLayout;
	RelativeLayout m_EvLayout;
	RelativeLayout m_SpeedLayout;
	RelativeLayout m_HSpeedBtnLayout;

	RelativeLayout m_TimeCtrGetLayout;
	RelativeLayout m_PBOperGetLayout;
	RelativeLayout m_HAllOperLayout;
	RelativeLayout m_HTimeCtrLayout;
	RelativeLayout m_HOperLayout;

	ImageView m_ChgPlayButton;
	ImageView m_VoiceButton;
	ImageView m_CutPicButton;
	ImageView m_EEnlargeButton;
	ImageView m_ChgDataButton;
	ImageView m_MenuButton;

	TextView m_SpeedChgButton;
	TextView[] m_SpeedBtns;
	TextView[] m_HSpeedBtns;
	YuvSurfaceView m_ViewVideo;

	HorizontalScrollView m_Hs;
	HScrollView m_SView;
	MyTextView m_View;

	/**
	 * Either g_data.ThreadStart or g_data.ThreadEnd. The polling thread sends this value each
	 * tick, and the UI handler only updates the timeline for ThreadStart, so setting ThreadEnd
	 * while the user drags the timeline stops the auto-scroll from fighting the finger.
	 */
	int m_threadFlag;
	/**
	 * Height of each portrait blank bar, computed in InitInterface and reapplied by ResumeOriWnd.
	 */
	int m_blankHeight;
	/**
	 * Gesture mode: 0 until the first touch, DRAG after one finger goes down, ZOOM after a second
	 * one. It stays ZOOM until the next ACTION_DOWN.
	 */
	int m_Mode;

	TouchOutsideDialog m_BOperWindow;

	DisplayMetrics m_RealMetrics;
	/**
	 * Written by the worker thread in InitInterface once checkViewPB reports success, and read on
	 * the UI thread to gate the speed panel.
	 */
	private boolean m_GetVideoFlag;
	/**
	 * Last finger positions in video-view coordinates for pointer 0 and the last pointer. The
	 * pinch compares the current distance between these against the distance at the previous move.
	 */
	Point m_MovePoint, m_MovePointC;
	/**
	 * Finger positions at the last applied zoom step; their distance is the reference for the
	 * scale factor.
	 */
	Point m_StartPoint, m_StartPointC;
	Point m_DragPoint;
	Point m_CenterPoint;
	/**
	 * Raw screen position of ACTION_DOWN, used to tell a tap from a drag on release.
	 */
	Point m_StartFlagPoint;
	Handler m_Handler;

	/**
	 * Highlights the speed button at index in both the portrait and landscape panels, greys the
	 * others, and copies the chosen label onto m_SpeedChgButton. It returns index, or -1 when
	 * index is outside 0..4. Callers pass that index straight to JniFun.changePlaybackRate as the
	 * rate, so the array order set in the constructor defines the rate codes.
	 */
	private int setFocusBtn(int index)
	{
		int retId = -1;
		for(int i=0; i<SPEED_BTN_NUM; i++)
		{
			if(i == index)
			{
				m_SpeedBtns[i].setTextColor(data.COLOR_MAIN);
				m_SpeedBtns[i].setBackgroundResource(R.drawable.selector_focus);
				m_HSpeedBtns[i].setTextColor(data.COLOR_MAIN);
				m_HSpeedBtns[i].setBackgroundResource(R.drawable.selector_focus);
				m_SpeedChgButton.setText(m_SpeedBtns[i].getText()
						.toString());
				retId = i;
			}
			else
			{
				m_SpeedBtns[i].setTextColor(Color.BLACK);
				m_SpeedBtns[i]
						.setBackgroundResource(R.drawable.selector_focus_no);
				m_HSpeedBtns[i].setTextColor(Color.BLACK);
				m_HSpeedBtns[i]
						.setBackgroundResource(R.drawable.selector_focus_no);
			}
		}
		return retId;
	}
	
	/**
	 * Auto-hide task for the landscape overlays. It is posted with data.KEEP_TIME and cancelled or
	 * reposted on each interaction. In portrait it does nothing, because those overlays are not
	 * used there.
	 */
	private Runnable runTimeLayout = new Runnable() {
         
         @Override
         public void run() {
        	if(!IfVOrientation(m_Context))
        	{
        		m_HAllOperLayout.setVisibility(View.GONE);
        		m_HSpeedBtnLayout.setVisibility(View.GONE);
        	}
         }
	};
	
	/**
	 * Shared by all ten speed buttons. It finds which slot was clicked in either panel, so the
	 * same index drives the highlight and the rate sent to playback.
	 */
	private OnClickListener textClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			m_Handler.removeCallbacks(runTimeLayout);
			m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
			
			for (int i = 0; i < SPEED_BTN_NUM; i++) 
			{
				if (m_SpeedBtns[i] == v || m_HSpeedBtns[i] == v)
				{
					int rate = setFocusBtn(i);
					// Sends the selected index as the rate, for example index 3 for the button
					// with id speed_2.
					JniFun.changePlaybackRate(g_data.servId, g_data.devId, rate);
					break;
				}
			}
		}
	};

	/**
	 * Toggles the speed panel that belongs to the current orientation. It only acts once
	 * recordings exist (nTI > 0) and the worker thread has seen video.
	 */
	private OnClickListener setSpeedBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			m_Handler.removeCallbacks(runTimeLayout);
			m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
			
			if (g_data.nTI > 0 && m_GetVideoFlag == true) {
				TextView view = (TextView) v;

				// The button's text colour doubles as the open/closed marker. DisappearAroundWnd,
				// ResumeOriWnd and the video tap handler check for COLOR_MAIN to decide whether to
				// show a speed panel.
				if (m_SpeedLayout.isShown() == true || m_HSpeedBtnLayout.isShown() == true)
				{
					m_SpeedLayout.setVisibility(View.GONE);
					m_HSpeedBtnLayout.setVisibility(View.GONE);
					view.setTextColor(Color.WHITE);
				}
				else
				{
					// In landscape, the full overlay must also be shown, because the speed buttons
					// sit inside it.
					if(IfVOrientation(m_Context) == false)
					{
						m_HSpeedBtnLayout.setVisibility(View.VISIBLE);
						m_HAllOperLayout.setVisibility(View.VISIBLE);
						m_SpeedLayout.setVisibility(View.GONE);
					}
					else
					{
						m_SpeedLayout.setVisibility(View.VISIBLE);
						m_HSpeedBtnLayout.setVisibility(View.GONE);
					}
					view.setTextColor(data.COLOR_MAIN);
				}
			}
		}
	};

	/**
	 * Leaving for date selection. On release it stops the polling thread, audio, rendering and
	 * file playback before it opens ChooseDateWindow.
	 */
	private OnTouchListener chgDataBtnClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_ChgDataButton.setImageResource(R.drawable.date_d);
				break;
			case MotionEvent.ACTION_UP:

				m_ChgDataButton.setImageResource(R.drawable.date);
				
				AnimationShow.ShowBeforeAnimation(m_Context, m_ViewLayout);
				// This ends the loop in runtime(); InitInterface sets it back to false when a
				// playback window is shown again.
				g_data.bStopThread = true;
				if(g_data.viewVoiceMode == true)
				{
					JniFun.stopPBAudio();
					g_data.viewVoiceMode = false;
				}
				JniFun.setPBNoView();
				JniFun.stopFilePlay(g_data.servId, g_data.devId);
				ChooseDateWindow chgDateWnd = new ChooseDateWindow(m_Context);
				chgDateWnd.Show();
				break;
			}
			return true;
		}
	};
	/**
	 * Toggles pause and resume. viewPlayMode true means paused, and rendering is switched off
	 * while paused. PBView mirrors the render state for the polling handler.
	 */
	private OnClickListener chgPlayStatusBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			m_Handler.removeCallbacks(runTimeLayout);
			m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
			
			// Does nothing when no recording list could be loaded for the day.
			if(g_data.getVideoFailed)
			{
				return;
			}
			
			if (g_data.viewPlayMode == false) {
				JniFun.playPauseCam(g_data.servId, g_data.devId,
						g_data.playbackCamId, g_data.PLAY_PAUSE);
				g_data.viewPlayMode = true;
				m_ChgPlayButton.setImageResource(R.drawable.paly);
				JniFun.setPBNoView();
				g_data.PBView = false;
			} else {
				JniFun.playPauseCam(g_data.servId, g_data.devId,
						g_data.playbackCamId, g_data.PLAY_RUNNING);
				g_data.viewPlayMode = false;
				m_ChgPlayButton.setImageResource(R.drawable.puase);
				JniFun.setPBView();
				g_data.PBView = true;
			}
		}
	};

	/**
	 * Toggles playback audio. The icon is chosen from the state before the toggle, so it ends up
	 * showing the new state; ResumeOriWnd uses the same pairing with the flag after the toggle.
	 */
	private OnClickListener audioStatusBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			m_Handler.removeCallbacks(runTimeLayout);
			m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
			
			if(g_data.getVideoFailed)
			{
				return;
			}
			
			if (g_data.viewVoiceMode == false) {
				JniFun.startPBAudio();
			} else {
				JniFun.stopPBAudio();
			}
			SetBtnStatus(g_data.viewVoiceMode, m_VoiceButton, R.drawable.voice,
					R.drawable.no_voice);
			g_data.viewVoiceMode = !g_data.viewVoiceMode;
		}
	};

	/**
	 * Snapshot button. Pressing it pauses the overlay auto-hide, and releasing it restarts the
	 * timer, flashes the pressed icon for 100 ms and then takes a photo if video loaded and an SD
	 * card is present.
	 */
	private OnTouchListener cutPicBtnClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_Handler.removeCallbacks(runTimeLayout);
				break;
			case MotionEvent.ACTION_UP:
				m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
				m_CutPicButton.setImageResource(R.drawable.shoot_photo_d);
				m_CutPicButton.postDelayed(new Runnable() {

					@Override
					public void run() {
						m_CutPicButton.setImageResource(R.drawable.shoot_photo);
					}
				}, 100);
				if(g_data.getVideoFailed)
				{
					break;
				}
				
				if(!g_data.isSDExist)
				{
					Toast.makeText(m_Context,
							m_Context.getResources().getString(R.string.have_no_sd_card), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// The sound and flash only follow when JniFun reports that the photo was taken.
				if (JniFun.OnPBPhoto(g_data.playbackCamId)) {
					g_data.audioPhoto.play(1, 1, 1, 0, 0, 1);
					FourX.TakePhotoFlash(m_Context, m_EvLayout);

				}
				break;
			}
			return true;
		}
	};

	/**
	 * Shows the pressed icon on touch, and on release opens the Menu anchored to the title bar and
	 * the menu button.
	 */
	private OnTouchListener menuClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_MenuButton.setImageResource(R.drawable.menu_d);
				break;
			case MotionEvent.ACTION_UP:
				TextView background = (TextView) m_ViewLayout
						.findViewById(R.id.textView1);
				Menu menuDialog = new Menu(m_Context);
				menuDialog.Show(m_TitleLayout, m_MenuButton, background,
						g_data.VIEW_PAGE);
				break;
			}
			return true;
		}
	};

	/**
	 * Toggles the zoom/drag mode stored in g_data.eEFlag. Turning it off restores the viewport
	 * size and clears the pan margins, so the video snaps back to unzoomed.
	 */
	private OnClickListener eleEnlargeBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			m_Handler.removeCallbacks(runTimeLayout);
			m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
			
			if (g_data.eEFlag == true)
			{
				RecoverOriSize();
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) m_EvLayout
						.getLayoutParams();
				flp.leftMargin = 0;
				flp.topMargin = 0;
				m_EvLayout.setLayoutParams(flp);
			}
			SetBtnStatus(g_data.eEFlag, m_EEnlargeButton, R.drawable.ee,
					R.drawable.ee_d);
			g_data.eEFlag = !g_data.eEFlag ? true : false;

		}
	};

	/**
	 * Gestures on the video. A short tap toggles the landscape overlays; while eEFlag is set, one
	 * finger pans and two fingers pinch to zoom. It always returns true so that it receives the
	 * whole gesture.
	 */
	private OnTouchListener videoTouchEventListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The local point feeds the pinch math. The raw screen point feeds panning and tap
				// detection, so those deltas do not depend on where the video view currently sits.
				m_MovePoint = getPoint((int) event.getX(), (int) event.getY());
				m_DragPoint = getPoint((int) event.getRawX(),
						(int) event.getRawY());
				m_StartPoint = m_MovePoint;
				m_StartFlagPoint = m_DragPoint;
				m_Mode = DRAG;
				break;
			// The newest pointer is taken as the second finger; the first is read with
			// getX()/getY(), which is pointer 0.
			case MotionEvent.ACTION_POINTER_DOWN:
				m_MovePointC = getPoint((int) event.getX(event.getPointerCount() - 1),
						(int) event.getY(event.getPointerCount() - 1));
				m_StartPointC = m_MovePointC;
				m_Mode = ZOOM;
				break;
			case MotionEvent.ACTION_UP:
				// It counts as a tap only if the gesture stayed in DRAG mode and the finger ended
				// within MAX_DISTANCE of where it went down. With density 3 that is under 6.5 px.
				Point upPoint = getPoint((int) event.getRawX() , (int) event.getRawY());
				if (m_Mode == DRAG
						&& CalculateDistance(upPoint, m_StartFlagPoint) < MAX_DISTANCE)
				{
					if(IfVOrientation(m_Context))
					{
						break;
					}
					if (m_HAllOperLayout.isShown()) 
					{ 
						m_HAllOperLayout.setVisibility(View.GONE); 
						m_HSpeedBtnLayout.setVisibility(View.GONE); 
					} 
					else  
					{ 
						m_Handler.removeCallbacks(runTimeLayout);
						m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
						// Reopens the landscape speed panel only if it was open when the overlays
						// were hidden.
						if(m_SpeedChgButton.getCurrentTextColor() == data.COLOR_MAIN)
						{
							m_HSpeedBtnLayout.setVisibility(View.VISIBLE);
						}
						m_HAllOperLayout.setVisibility(View.VISIBLE); 
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				// Movement is ignored unless eEFlag is set. m_DragPoint is advanced after each
				// move so MoveVideo always receives the step since the last event.
				if (g_data.eEFlag == true) 
				{
					if (m_Mode == DRAG) 
					{
						Point tmpPoint = getPoint((int) event.getRawX(), (int) event.getRawY());
						MoveVideo(tmpPoint, m_DragPoint);
						m_DragPoint = tmpPoint;
					} 
					else if (m_Mode == ZOOM) 
					{
						Point tmpPoint = getPoint((int) event.getX(), (int) event.getY());
						Point tmpPointC = getPoint((int) event.getX(event.getPointerCount() - 1),
								(int) event.getY(event.getPointerCount() - 1));

						// Change in finger spread since the last move. Growth above MAX_DISTANCE
						// counts as an enlarge step and shrinkage below -MAX_DISTANCE as a
						// decrease step, while smaller jitter counts as neither.
						if (CalculateDistance(tmpPointC, tmpPoint)
								- CalculateDistance(m_MovePointC, m_MovePoint) > MAX_DISTANCE)
						{
							EnlargeOrDecrease(tmpPoint, tmpPointC, true);
						} 
						else if (CalculateDistance(tmpPointC, tmpPoint)
								- CalculateDistance(m_MovePointC, m_MovePoint) < -MAX_DISTANCE) 
						{
							EnlargeOrDecrease(tmpPoint, tmpPointC, false);
						}
						m_MovePointC = tmpPointC;
						m_MovePoint = tmpPoint;
					}
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Timeline scroller. Dragging shows the time under the cursor, and on release it seeks
	 * playback there. It returns false so the HorizontalScrollView still scrolls.
	 */
	private OnTouchListener timeCtrTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				m_Handler.removeCallbacks(runTimeLayout);
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
				// the time line is 2400 px wide for a whole day
				int time = m_Hs.getScrollX() * 24 * 3600 / 2400;
				// A scroll position at or past the end of the day is clamped to one minute before
				// midnight, and the bar is scrolled to match: 86340 * 100 / 3600 = 2398 px, the
				// same 100 px per hour scale.
				if(time >= 3600 * 24)
				{
					time = 3600 * 24 - 60;
					// Rendering is switched off until the polling handler sees playback time reach
					// jumpTime, so stale frames from before the seek are not shown.
					m_Hs.smoothScrollTo(time*100/3600, 0);
				}
				g_data.jumpTime = time;
				JniFun.setPBNoView();
				g_data.PBView = false;
				// Resumes timeline auto-scroll, which ACTION_DOWN had suspended by setting
				// ThreadEnd.
				m_threadFlag = g_data.ThreadStart;
				m_SView.ShowTime(time);
				JniFun.jumpCamFile(g_data.servId, g_data.devId,
						g_data.playbackCamId, time);
			} 
			else if (event.getAction() == MotionEvent.ACTION_MOVE) 
			{
				int time = m_Hs.getScrollX() * 24 * 3600 / 2400;
				m_SView.ShowTime(time);
			} 
			else if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				m_threadFlag = g_data.ThreadEnd;
			}
			return false;
		}
	};
	/**
	 * Keeps the landscape overlays up while the finger is on the speed panel and restarts the hide
	 * timer on release.
	 */
	private OnTouchListener getTouchEventListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					m_Handler.removeCallbacks(runTimeLayout);
					break;
				case MotionEvent.ACTION_UP:
					m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
					break;
			}
			return true;
		}
	};
	/**
	 * Treats the display as portrait only when its height exceeds its width, so a square display
	 * counts as landscape. The context must be an Activity.
	 */
	public static boolean IfVOrientation(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (dm.heightPixels > dm.widthPixels);
	}
	
	/**
	 * Entry point after construction. Both parameters go unused. InitInterface must run first,
	 * because it sets the content view and sizes the layouts before the listeners are attached.
	 */
	public void show(int wdith, int heightBounds) {

		AnimationShow.ShowAfterAnimation(m_Context, m_ViewLayout);

		InitInterface();
		m_ChgDataButton
				.setOnTouchListener(chgDataBtnClickListener);
		m_ChgPlayButton
				.setOnClickListener(chgPlayStatusBtnClickListener);
		m_VoiceButton
				.setOnClickListener(audioStatusBtnClickListener);
		m_CutPicButton
				.setOnTouchListener(cutPicBtnClickListener);
		m_MenuButton.setOnTouchListener(menuClickListener);
		m_EEnlargeButton
				.setOnClickListener(eleEnlargeBtnClickListener);
		m_ViewVideo.setOnTouchListener(videoTouchEventListener);
		m_Hs.setOnTouchListener(timeCtrTouchListener);
		m_SpeedChgButton.setOnClickListener(setSpeedBtnClickListener);

		for (int i = 0; i < SPEED_BTN_NUM; i++) {
			m_SpeedBtns[i].setOnClickListener(textClickListener);
			m_HSpeedBtns[i].setOnClickListener(textClickListener);
		}
		m_HSpeedBtnLayout.setOnTouchListener(getTouchEventListener);
	}

	/**
	 * Inflates the playback layout and looks up every view once. It also resets the play and voice
	 * flags in g_data. Nothing is shown until show() is called.
	 */
	public PlaybackWindow(Context context) {
		m_Context = context;

		// Converts 2 dp to pixels with rounding, for example 2 * 3.0 + 0.5 = 6.5 px.
		MAX_DISTANCE = MAX_DISTANCE
				* m_Context.getResources().getDisplayMetrics().density + 0.5f;

		g_data = ((data) ((Activity) m_Context).getApplication());

		m_ViewLayout = (RelativeLayout) LayoutInflater.from(m_Context).inflate(
				R.layout.look_back_x, null);
		m_TitleLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.back_title_layout);
		m_TimeControllerLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.change_time);
		m_OperLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.back_oper);
		m_BlankALayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.blank_above);
		m_BlankBLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.blank_below);
		m_ContentVideoLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.playback_content_video);
		m_EvLayout = (RelativeLayout) m_ViewLayout.findViewById(R.id.ev);
		m_SpeedLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.set_speed_layout);
		m_HSpeedBtnLayout = (RelativeLayout)m_ViewLayout.findViewById(R.id.oper_speed_layout);
		
		m_TimeCtrGetLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.change_time_get_layout);
		m_PBOperGetLayout = (RelativeLayout) m_ViewLayout
				.findViewById(R.id.back_oper_get_layout);
		m_HAllOperLayout = (RelativeLayout) m_ViewLayout.findViewById(R.id.oper_layout);
		m_HTimeCtrLayout = (RelativeLayout) m_ViewLayout.findViewById(R.id.time_ctrl_in_layout);
		m_HOperLayout = (RelativeLayout) m_ViewLayout.findViewById(R.id.oper_in_layout);

		m_ChgPlayButton = (ImageView) m_ViewLayout
				.findViewById(R.id.chg_oper_b);
		m_VoiceButton = (ImageView) m_ViewLayout.findViewById(R.id.voice_oper_b);
		m_CutPicButton = (ImageView) m_ViewLayout.findViewById(R.id.pic_oper);
		m_EEnlargeButton = (ImageView) m_ViewLayout.findViewById(R.id.ee_oper);
		m_ChgDataButton = (ImageView) m_ViewLayout
				.findViewById(R.id.chg_day);
		m_MenuButton = (ImageView) m_ViewLayout.findViewById(R.id.back_menu);
		m_SpeedChgButton = (TextView) m_ViewLayout
				.findViewById(R.id.set_speed);
		// Slot order defines the rate index passed to changePlaybackRate: 0 speed_1, 1 speed_1_2,
		// 2 speed_1_4, 3 speed_2, 4 speed_4. The landscape array uses the same order.
		m_SpeedBtns = new TextView[SPEED_BTN_NUM];
		m_HSpeedBtns = new TextView[SPEED_BTN_NUM];
		m_SpeedBtns[2] = (TextView) m_ViewLayout.findViewById(R.id.speed_1_4);
		m_SpeedBtns[1] = (TextView) m_ViewLayout.findViewById(R.id.speed_1_2);
		m_SpeedBtns[0] = (TextView) m_ViewLayout.findViewById(R.id.speed_1);
		m_SpeedBtns[3] = (TextView) m_ViewLayout.findViewById(R.id.speed_2);
		m_SpeedBtns[4] = (TextView) m_ViewLayout.findViewById(R.id.speed_4);
		
		m_HSpeedBtns[2] = (TextView) m_ViewLayout.findViewById(R.id.speed_14);
		m_HSpeedBtns[1] = (TextView) m_ViewLayout.findViewById(R.id.speed_12);
		m_HSpeedBtns[0] = (TextView) m_ViewLayout.findViewById(R.id.speed_o1);
		m_HSpeedBtns[3] = (TextView) m_ViewLayout.findViewById(R.id.speed_o2);
		m_HSpeedBtns[4] = (TextView) m_ViewLayout.findViewById(R.id.speed_o4);
		m_ViewVideo = (YuvSurfaceView) m_ViewLayout
				.findViewById(R.id.back_video);
		m_ViewVideo.m_scrId = 16;
		m_Hs = (HorizontalScrollView) m_ViewLayout.findViewById(R.id.scro);
		m_SView = (HScrollView) m_ViewLayout.findViewById(R.id.def_scro);
		m_View = (MyTextView) m_ViewLayout.findViewById(R.id.def_text);

		// The timeline starts in auto-scroll mode.
		m_threadFlag = g_data.ThreadStart;
		m_blankHeight = 0;
		m_Mode = 0;
		m_BOperWindow = null;

		m_RealMetrics = new DisplayMetrics();
		((Activity) m_Context).getWindowManager().getDefaultDisplay()
				.getMetrics(m_RealMetrics);

		g_data.viewPlayMode = false;
		g_data.viewVoiceMode = false;
		m_GetVideoFlag = false;

		m_MovePoint = new Point();
		m_MovePointC = new Point();
		m_StartPoint = new Point();
		m_StartPointC = new Point();
		m_DragPoint = new Point();
		m_CenterPoint = new Point();
		m_StartFlagPoint = new Point();
		m_Handler = new Handler();
	}

	public static Point getPoint(int x, int y) {
		Point retPoint = new Point();
		retPoint.x = x;
		retPoint.y = y;
		return retPoint;
	}

	/**
	 * Euclidean distance in pixels between two points, returned as a float.
	 */
	public static float CalculateDistance(Point pointA, Point pointB) {
		return (float) Math.sqrt((pointA.x - pointB.x)
				* (pointA.x - pointB.x) + (pointA.y - pointB.y)
				* (pointA.y - pointB.y));
	}

	/**
	 * Switches to landscape full screen. It hides the portrait bars, moves the time controller and
	 * operation panels into the landscape overlays, resizes the viewport, and starts the overlay
	 * hide timer.
	 */
	public void DisappearAroundWnd() {
		m_Handler.removeCallbacks(runTimeLayout);
		if(m_SpeedChgButton.getCurrentTextColor() == data.COLOR_MAIN)
		{
			m_HSpeedBtnLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_HSpeedBtnLayout.setVisibility(View.GONE);
		}
		((Activity) m_Context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_TitleLayout.setVisibility(View.GONE);
		m_TimeControllerLayout.setVisibility(View.GONE);
		m_OperLayout.setVisibility(View.GONE);
		// Both panels must be detached from the portrait containers before addView below, because
		// a view that still has a parent cannot be added to another.
		m_OperLayout.removeAllViews();
		m_TimeControllerLayout.removeAllViews();
		m_BlankBLayout.setVisibility(View.GONE);
		m_BlankALayout.setVisibility(View.GONE);
		m_TimeControllerLayout.setBackgroundResource(0);
		System.gc();

		m_HTimeCtrLayout.addView(m_TimeCtrGetLayout);
		m_HTimeCtrLayout.setPadding(0, 5, 0, 5);
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The landscape timeline is as wide as the screen height, and the operation buttons share
		// the remaining width. For example, on a 2340x1080 screen each of the five buttons gets
		// (2340 - 1080) / 5 = 252 px.
		SetViewSize(m_HTimeCtrLayout, dm.heightPixels, -1);
		m_HOperLayout.addView(m_PBOperGetLayout);
		SetOperBtnWidth((dm.widthPixels - dm.heightPixels) / SPEED_BTN_NUM);
		m_HAllOperLayout.setVisibility(View.VISIBLE);

		// Uses the construction-time metrics with height and width swapped as the landscape
		// viewport.
		SetBoundsAndLimit(m_RealMetrics.heightPixels, m_RealMetrics.widthPixels);
		RecoverOriSize();
		
		// Posted so that it runs after the new layout pass. It re-clamps the margins against the
		// new viewport, and only if the screen really is landscape by then.
		m_EvLayout.post(new Runnable() {
			
			@Override
			public void run() {
				if(!IfVOrientation(m_Context))
				{
					MoveVideo(new Point(), new Point());
				}
			}
		});
		m_Handler.postDelayed(runTimeLayout, data.KEEP_TIME);
	}

	/**
	 * Returns from landscape. It restores the portrait bars, icons and panel placement, and makes
	 * the square F_VIDEO viewport current again.
	 */
	public void ResumeOriWnd() {
		if(m_SpeedChgButton.getCurrentTextColor() == data.COLOR_MAIN)
		{
			m_SpeedLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_SpeedLayout.setVisibility(View.GONE);
		}
		WindowManager.LayoutParams attrs = ((Activity) m_Context).getWindow()
				.getAttributes();
		// Clears only the full-screen bit and leaves the other window flags intact.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) m_Context).getWindow().setAttributes(attrs);
		m_TitleLayout.setVisibility(View.VISIBLE);
		m_OperLayout.setVisibility(View.VISIBLE);

		m_TimeControllerLayout.setVisibility(View.VISIBLE);
		SetViewSize(
				m_TimeControllerLayout,
				-1,
				(int) (TIME_CONTROLLER_HEIGHT
						* m_Context.getResources().getDisplayMetrics().density + 0.5f));

		SetViewSize(m_BlankBLayout, -1, m_blankHeight);

		SetViewSize(m_BlankALayout, -1, m_blankHeight);

		m_BlankBLayout.setVisibility(View.VISIBLE);
		m_BlankALayout.setVisibility(View.VISIBLE);
		m_ContentVideoLayout.setVisibility(View.VISIBLE);
		m_TimeControllerLayout
				.setBackgroundResource(R.drawable.background_gray_time);

		SetBtnStatus(g_data.viewPlayMode, m_ChgPlayButton, R.drawable.puase,
				R.drawable.paly);
		SetBtnStatus(g_data.viewVoiceMode, m_VoiceButton, R.drawable.no_voice,
				R.drawable.voice);
		SetBtnStatus(g_data.eEFlag, m_EEnlargeButton, R.drawable.ee_d,
				R.drawable.ee);

		// Detaches the panels from the landscape overlays before re-adding them to the portrait
		// containers.
		m_HTimeCtrLayout.removeAllViews();
		m_HOperLayout.removeAllViews();
		m_TimeControllerLayout.addView(m_TimeCtrGetLayout);
		m_OperLayout.addView(m_PBOperGetLayout);
		
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        SetOperBtnWidth(dm.widthPixels / SPEED_BTN_NUM);
        
		SetBoundsAndLimit(F_VIDEO_WIDTH, F_VIDEO_HEIGHT);
		m_HAllOperLayout.setVisibility(View.GONE);
		m_HSpeedBtnLayout.setVisibility(View.GONE);
		RecoverOriSize();
		m_EvLayout.post(new Runnable() {
			
			@Override
			public void run() {
				if(IfVOrientation(m_Context))
				{
					MoveVideo(new Point(), new Point());
				}
			}
		});
	}

	/**
	 * Scrolls the timeline to time, given in seconds since midnight, and updates the time label.
	 * For example, 43200 (noon) maps to 43200 * 2400 / 86400 = 1200 px.
	 */
	public void ScrollViewScrollTo(int time) {
		HorizontalScrollView hs = (HorizontalScrollView) m_ViewLayout
				.findViewById(R.id.scro);
		HScrollView sView = (HScrollView) m_ViewLayout
				.findViewById(R.id.def_scro);
		int x = time * 2400 / 86400;
		hs.smoothScrollTo(x, 0);
		sView.ShowTime(time);
	}

	/**
	 * Starts the timeline polling loop. A background thread wakes every 800 ms and sends
	 * m_threadFlag to a Handler made on the calling thread, which reads the playback time from
	 * JniFun. The loop ends once g_data.bStopThread is true.
	 */
	public void runtime(final HorizontalScrollView hs, final HScrollView sView) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == g_data.ThreadStart) {
					int time = JniFun.updatePBTime(g_data.servId);
					int x = time * 2400 / 86400;
					// While rendering is on, the timeline follows playback.
					if (g_data.PBView == true) {
						hs.smoothScrollTo(x, 0);
						sView.ShowTime(time);
					} else {
						// After a seek or with rendering off, rendering is re-enabled once
						// playback reaches the jump target, provided the user has not paused.
						if (time >= g_data.jumpTime
								&& g_data.viewPlayMode == false) {
							g_data.PBView = true;
							JniFun.setPBView();
						}
					}
				}
			}
		};
		new Thread() {
			public void run() {
				while (g_data.bStopThread == false) {
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message m = new Message();
					m.what = m_threadFlag;
					handler.sendMessage(m);
				}

			}
		}.start();
	}

	/**
	 * Shows cSrcFalse when curStatus is false and cSrcTrue otherwise.
	 */
	public static void SetBtnStatus(boolean curStatus, ImageView acquireButton,
			int cSrcFalse, int cSrcTrue) {
		if (curStatus == false) {
			acquireButton.setImageResource(cSrcFalse);
		} else {
			acquireButton.setImageResource(cSrcTrue);
		}
	}

	/**
	 * Integer midpoint; each coordinate is truncated toward zero.
	 */
	public static Point GetCenterPoint(Point pointA, Point pointB) {
		Point center = new Point();
		center.x = (pointA.x + pointB.x) / 2;
		center.y = (pointA.y + pointB.y) / 2;
		return center;
	}

	/**
	 * Pans m_EvLayout by the step pointA - pointB through its margins, then clamps so the layout
	 * always covers the VIDEO_WIDTH x VIDEO_HEIGHT viewport. Passing two empty points is a zero
	 * step that only re-clamps.
	 */
	private void MoveVideo(Point pointA, Point pointB) {
		RelativeLayout evLayout = m_EvLayout;
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) evLayout
				.getLayoutParams();

		flp.leftMargin = (pointA.x - pointB.x) + flp.leftMargin;
		flp.topMargin = (pointA.y - pointB.y) + flp.topMargin;

		// Edges are measured from the unclamped margins. For example, width 2000, viewport 1000
		// and leftMargin -1200 give a right edge of 800, so leftMargin is raised by 200 to -1000.
		int rightSideOffset = flp.leftMargin + flp.width;
		int bottomSideOffset = flp.topMargin + flp.height;

		if (flp.leftMargin > 0) {
			flp.leftMargin = 0;
		}
		if (flp.topMargin > 0) {
			flp.topMargin = 0;
		}
		if (rightSideOffset < VIDEO_WIDTH) {
			flp.leftMargin += VIDEO_WIDTH - rightSideOffset;
		}
		if (bottomSideOffset < VIDEO_HEIGHT) {
			flp.topMargin += VIDEO_HEIGHT - bottomSideOffset;
		}

		evLayout.setLayoutParams(flp);
	}

	/**
	 * Applies a pinch zoom every fifth qualifying move. The scale is the ratio of the current
	 * finger distance to the distance at the last applied step, clamped so the width stays between
	 * STANDARD_WIDTH and MAX_WIDTH. The layout is then shifted so the pinch centre stays roughly
	 * fixed.
	 */
	private void EnlargeOrDecrease(Point pointA, Point pointB,
			boolean enlargeFlag) {
		RelativeLayout evLayout = m_EvLayout;
		m_CenterPoint = GetCenterPoint(pointA, pointB);
		Point centerPoint = new Point();
		if (enlargeFlag) {
			m_EnlargeNum++;
		} else {
			m_DecreaseNum++;
		}

		if (m_EnlargeNum >= 5 || m_DecreaseNum >= 5) {
			float scale;
			scale = CalculateDistance(pointA, pointB)
					/ CalculateDistance(m_StartPointC, m_StartPoint);
			ViewGroup.LayoutParams lp = evLayout.getLayoutParams();

			// With a viewport width of 1080 (MAX_WIDTH 2160), a width of 1080 and a scale of 2.5
			// would reach 2700, so the scale becomes 2160 / 1080 = 2.
			if ((lp.width * scale) >= MAX_WIDTH) {
				scale = MAX_WIDTH / (float) lp.width;
			} else if ((lp.width * scale) <= STANDARD_WIDTH) {
				scale = STANDARD_WIDTH / (float) lp.width;
			}
			// The pinch centre after scaling. Moving by centre minus scaled centre keeps the
			// content under the fingers in place.
			centerPoint.x = (int) (m_CenterPoint.x * scale);
			centerPoint.y = (int) (m_CenterPoint.y * scale);

			MoveVideo(m_CenterPoint, centerPoint);

			lp.width = (int) (lp.width * scale);
			
			// Height follows the same scale but never drops below the viewport height.
			if(VIDEO_HEIGHT > (int) (lp.height * scale))
			{
				lp.height = VIDEO_HEIGHT;
			}
			else
			{
				lp.height = (int) (lp.height * scale);
			}
			evLayout.setLayoutParams(lp);
			// Re-clamps with the new size, since shrinking can leave an edge inside the viewport.
			MoveVideo(new Point(), new Point());
			// The current fingers become the reference for the next step, so scales compound step
			// by step rather than from the gesture start.
			m_StartPointC = pointB;
			m_StartPoint = pointA;
			m_EnlargeNum = 0;
			m_DecreaseNum = 0;
		}
	}

	public void RecoverOriSize() {
		SetViewSize(m_EvLayout, VIDEO_WIDTH, VIDEO_HEIGHT);
	}

	/**
	 * Sets only the dimensions given as zero or more. A negative value leaves that dimension as it
	 * is, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be set through this method.
	 */
	public static void SetViewSize(View view, int widthSize,
			int heightSize) {
		ViewGroup.LayoutParams showParams = view.getLayoutParams();
		if (widthSize >= 0) {
			showParams.width = widthSize;
		}
		if (heightSize >= 0) {
			showParams.height = heightSize;
		}
		view.setLayoutParams(showParams);
	}

	private void SetBoundsAndLimit(int width, int height) {
		VIDEO_WIDTH = width;
		VIDEO_HEIGHT = height;
		STANDARD_WIDTH = VIDEO_WIDTH;
		MAX_WIDTH = STANDARD_WIDTH * 2;
	}

	/**
	 * Puts the layout on screen and loads the selected day's recordings for the camera. If any
	 * exist, it starts file playback, shows a spinner until video arrives, and titles the channel;
	 * otherwise it marks getVideoFailed. It then sizes the portrait layout and starts the timeline
	 * polling thread.
	 */
	private void InitInterface() {
		JniFun.setNoView();
		JniFun.setPBView();
		g_data.PBView = true;

		((Activity) m_Context).setContentView(m_ViewLayout);
		data.currentLayout = m_ViewLayout;

		((Activity) m_Context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		g_data.playbackFlag = 1;
		g_data.nTI = 0;

		// Returns the number of time entries written into g_data.timeBuf; m_View draws the same
		// buffer below.
		g_data.nTI = JniFun.getCamTimeinfo(g_data.servId, g_data.devId,
				g_data.time.year, g_data.time.month, g_data.time.day,
				g_data.playbackCamId, g_data.nTI, g_data.timeBuf);
		if (g_data.nTI > 0) {
			final ProgressBar bar = new ProgressBar(m_Context);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param1.addRule(RelativeLayout.CENTER_IN_PARENT);
			m_EvLayout.addView(bar, param1);

			// Created on the calling thread, so the worker's message hides the spinner on that
			// thread.
			final Handler hand = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 547) {
						bar.setVisibility(View.GONE);
					}
				}
			};
			new Thread() {
				public void run() {
					Message m = new Message();
					m.what = 547;
					m_GetVideoFlag = JniFun.checkViewPB(g_data.servId, g_data.devId, g_data.playbackCamId);
					// Polls every 50 ms until video is ready, and stops early once the content
					// layout is no longer visible, unless the app is in the background.
					while (m_GetVideoFlag == false && (m_ContentVideoLayout.isShown() == true||g_data.appInBack)) {
						try {
							Thread.sleep(50);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_GetVideoFlag = JniFun.checkViewPB(g_data.servId, g_data.devId,
								g_data.playbackCamId);
					}
					hand.sendMessage(m);
				}
			}.start();

			JniFun.startCamFile(g_data.servId, g_data.devId, g_data.playbackCamId);

			String OsdPreNameStr = JniFun.getDvrOsdText(g_data.servId, g_data.devId);
			// Falls back to a default device name numbered from 1 when the device has no OSD text;
			// the camera name below does the same.
			if (OsdPreNameStr.length() == 0) {
				OsdPreNameStr = data.STAN_PRE_NAME + (g_data.devId + 1);
			}
			String OsdFloNameStr = JniFun.getCamOsdText(g_data.servId, g_data.devId,
					g_data.playbackCamId);
			if (OsdFloNameStr.length() == 0) {
				OsdFloNameStr = m_Context.getResources()
						.getString(R.string.osd) + (g_data.playbackCamId + 1);
			}
			OsdPreNameStr = OsdPreNameStr + "  -  " + OsdFloNameStr;
			((TextView) m_ViewLayout.findViewById(R.id.pb_channel_txt))
					.setText(OsdPreNameStr);
		} else {
			Toast.makeText(m_Context, m_Context.getResources().getString(R.string.get_video_failed), Toast.LENGTH_SHORT).show();
			g_data.getVideoFailed = true;
		}

		m_Hs.setHorizontalScrollBarEnabled(false);
		m_Hs.setHorizontalFadingEdgeEnabled(false);

		m_SView.scrWidth = m_RealMetrics.widthPixels;
		m_View.scrWidth = m_RealMetrics.widthPixels;

		m_View.PaintVideo(g_data.timeBuf, g_data.nTI);

		Rect frame = new Rect();
		((Activity) m_Context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// Screen height minus the area above the visible frame (frame.top).
		int screenHeight = m_RealMetrics.heightPixels - frame.top;

		F_VIDEO_WIDTH = m_RealMetrics.widthPixels;
		F_VIDEO_HEIGHT = F_VIDEO_WIDTH;
		SetBoundsAndLimit(F_VIDEO_WIDTH, F_VIDEO_HEIGHT);

		// Two title heights plus the time controller, in pixels. With density 3 that is (50 + 50 +
		// 60) * 3 + 0.5 = 480.
		int otherHeight = (int) ((TITLE_HEIGHT + TITLE_HEIGHT + TIME_CONTROLLER_HEIGHT)
				* m_Context.getResources().getDisplayMetrics().density + 0.5f);
		// Leftover height split between the two blank bars. For example, a screenHeight of 2268
		// with a 1080 square video gives (2268 - 1080 - 480) / 2 = 354 px each.
		m_blankHeight = (screenHeight - VIDEO_HEIGHT - otherHeight)
				/ BLANK_TIMES;

		SetViewSize(
				m_TimeControllerLayout,
				-1,
				(int) (TIME_CONTROLLER_HEIGHT
						* m_Context.getResources().getDisplayMetrics().density + 0.5f));
		SetViewSize(m_BlankBLayout, -1, m_blankHeight);
		SetViewSize(m_BlankALayout, -1, m_blankHeight);
		SetOperBtnWidth(m_RealMetrics.widthPixels / SPEED_BTN_NUM);
		
		m_SpeedLayout.setVisibility(View.GONE);
		m_HAllOperLayout.setVisibility(View.GONE);
		m_HSpeedBtnLayout.setVisibility(View.GONE);
		m_HSpeedBtnLayout.setVisibility(View.GONE);
		
		// Starts with the first speed button, slot 0, selected.
		setFocusBtn(0);
		RecoverOriSize();
		// Must be cleared before runtime(), or its loop would exit at once after a previous stop.
		g_data.bStopThread = false;
		runtime(m_Hs, m_SView);
	}
	
	/**
	 * Gives the four image buttons and the speed toggle the same width.
	 */
	private void SetOperBtnWidth(int width)
	{
		SetViewSize(m_ChgPlayButton, width, -1);
		SetViewSize(m_VoiceButton, width, -1);
		SetViewSize(m_CutPicButton, width, -1);
		SetViewSize(m_EEnlargeButton, width, -1);
		SetViewSize(m_SpeedChgButton, width, -1);
	}
}
