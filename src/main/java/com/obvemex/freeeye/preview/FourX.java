package com.obvemex.freeeye.preview;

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
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.YuvSurfaceView;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.playback.PlaybackWindow;

import java.util.ArrayList;
import java.util.Arrays;

public class FourX
{
	private Context m_Context;
	private data g_data;
	private DisplayMetrics m_RealMetrics;
	private Handler m_Handler;
	private int m_StatusHeight;
	/**
	 * Seven page bands indexed by position: 0 to 4 are hidden in full-window mode and restored by
	 * ResumeWindow, 1 and 2 are spacers sized to m_blankHeight, 3 anchors the menu, 4 is the
	 * bottom button bar, and 6 is the square video area whose size feeds enlarge and the 3D PTZ
	 * command.
	 */
	private RelativeLayout [] m_FullWindowLayout;
	private RelativeLayout m_FourViewLayout;
	private RelativeLayout m_NodesLayout;
	/**
	 * Second set of page dots, updated together with m_NodesLayout; most m_ controls below have a
	 * twin without the underscore that each handler updates in step.
	 */
	private RelativeLayout mNodesLayout;
	private RelativeLayout m_PageIndexLayout;
	private RelativeLayout m_ModeLayout;
	private RelativeLayout m_BtnLayout;
	private RelativeLayout m_SetPointLayout;
	private RelativeLayout m_VPointSetLayout;
	private RelativeLayout m_HPointSetLayout;

	private ImageView m_ChgStreamButton;
	private ImageView m_VoiceButton;
	private ImageView m_ctlButton;
	private ImageView m_ShootPic;
	private ImageView m_PTZ;
	private ImageView m_RecButton;
	private ImageView m_SpeakButton;
	private ImageView m_EEButton;
	private ImageView m_4Cut;
	private ImageView m_9Cut;
	private ImageView m_16Cut;
	private ImageView [] m_HPTZOpers;
	private ImageView [] m_VPTZOpers;
	private ViewFlipper m_Flipper;
	public DragVideoGridView m_AllPreViewVideo;
	private ImageView [] m_Nodes;
	private ImageView [] mNodes;
	/**
	 * Per-screen activity codes indexed by YuvSurfaceView.m_scrId, all -1 until the polling thread
	 * in StartDetectStream replaces the whole array with JniFun.checkAcitive() every ten seconds;
	 * photos and tile backgrounds test entries for 128.
	 */
	private int [] m_CurrentStreamArray;

	private ImageView mTPBtn;
	private ImageView mRecBtn;
	private ImageView mStreamBtn;
	private ImageView mEnlargeBtn;
	private ImageView mAudioBtn;
	private ImageView mSpeakBtn;
	private ImageView mPTZBtn;
	private ImageView m4CutBtn;
	private ImageView m9CutBtn;
	private ImageView m16CutBtn;
	
	private TextView m_IndexTxt;
	private TextView m_PopupTxt;
	private ArrayList<RelativeLayout> m_AllVideoList;

	/**
	 * Static, so a FourX built again with backFlag true can reuse the adapter and its tiles, and
	 * so the static GetDevIdOsdNo can read the selected tile.
	 */
	private static GridAdapter m_GridAdapter;

	/**
	 * VIDEO_WIDTH/HEIGHT hold the unscaled size of the enlarged tile, and MAX_WIDTH/HEIGHT are
	 * twice that; EnlargeOrDecrease keeps the tile between the two and MoveVideo keeps it covering
	 * the base size.
	 */
	private int MAX_HEIGHT;
	private int MAX_WIDTH;
	private int VIDEO_HEIGHT;
	private int VIDEO_WIDTH;
	private Handler m_StreamHandler;
	/**
	 * Finger positions in grid coordinates: m_StartPoint and m_startPointC are where the first and
	 * second fingers went down, and m_movePoint and m_movePointC are their positions at the
	 * previous move event, which serve as the baseline for pinch distances.
	 */
	private Point m_StartPoint; 
	private Point m_startPointC; 
	private Point m_EndPoint; 
	private Point m_endPointC;  
	private Point m_movePoint; 
	private Point m_movePointC;  
	/**
	 * Raw screen position of the last pan step; its difference from the new raw position is how
	 * far the enlarged tile moves.
	 */
	private Point m_DragPoint; 
	/**
	 * End point given to startPtzscroll, kept so the later stopPtzscroll call sends the same
	 * coordinates.
	 */
	private Point m_No3DMoveEndPoint;
	/**
	 * True once a PTZ zoom or scroll command has been started, until ACTION_UP or Stop clears it;
	 * while set, the move handler sends no further start command.
	 */
	private boolean m_sendFlag;
	/**
	 * Device id whose audio is playing, or -1, so stopAudio targets the device that was started
	 * even after the selection moves.
	 */
	private int m_LastAudio;
	private int m_blankHeight;
	/**
	 * Counts the double-tap checks in DistinctClick that pass; the full-view toggle happens on
	 * every second one.
	 */
	private int m_TouchCount;
	/**
	 * m_VideoNo is the grid position under the latest ACTION_DOWN and m_PreVideoNo the one before
	 * it; tap and double-tap handling act only when the two match.
	 */
	private int m_VideoNo;
	private int m_PreVideoNo;
	/**
	 * Move events past MAX_DISTANCE add to these counters, and a zoom or scroll command is sent
	 * only once a counter reaches 3; they are reset on ACTION_UP and in Stop.
	 */
	private int m_enlargeMoveCount;
	private int m_decreaseMoveCount;
	/**
	 * Set once a two-finger move is seen after ACTION_DOWN, so ACTION_UP does not treat a pinch as
	 * a one-finger PTZ drag.
	 */
	private boolean m_2PointFlag;
	/**
	 * Distance from the top of the page to the video area, computed in InitInterface and handed to
	 * the grid with SetOffTop; full-window mode sets it to 0.
	 */
	private int m_OffTop;


	private Animation m_LeftIn;
	private Animation m_LeftOut;
	private Animation m_RightIn;
	private Animation m_RightOut;
	/**
	 * Column count (2, 3 or 4) of the last grid layout, restored when single-tile, enlarge or PTZ
	 * mode ends.
	 */
	private int m_LastNumCol;
	private long m_DownTime;
	private long m_UpTime;

	private int BUTTON_WIDTH; 
	private ImageView m_MenuButton;
	private ImageView m_SwitchButton;
	private HorizontalScrollView m_ButtonScroll;
	/**
	 * Maps the clicked view to its index in the vertical and horizontal point arrays; a click on
	 * index 0, on an unknown view, or on the index already open hides the set-point panel, and
	 * indexes 1 to 4 open a matching dialog inside that panel.
	 */
	private View.OnClickListener operFiveListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Stays 0 when the view is found in neither array, so such a click closes the panel
			// like index 0.
			int currentID = 0;
			for(int i = 0; i < BTN_NUM; i++)
			{
				if(view == m_VPTZOpers[i] || view == m_HPTZOpers[i])
				{
					currentID = i;
					break;
				}
			}
			if(m_LastViewID != currentID && currentID != 0)
			{
				m_SetPointLayout.setVisibility(View.VISIBLE);
				if(currentID == 1)
				{
					ModifyChgFocusDlg chgFocusDlg = new ModifyChgFocusDlg(m_Context, m_SetPointLayout);
					chgFocusDlg.Show();
				}
				else if(currentID == 2)
				{
					ModifyGetFocusDlg getFocusDlg = new ModifyGetFocusDlg(m_Context, m_SetPointLayout);
					getFocusDlg.Show();
				}
				else if(currentID == 3)
				{
					ModifyLightCircleDlg lightCircleDlg = new ModifyLightCircleDlg(m_Context, m_SetPointLayout);
					lightCircleDlg.Show();
				}
				else if(currentID == 4)
				{
					ModifyGetFlagDlg getFlagDlg = new ModifyGetFlagDlg(m_Context, m_SetPointLayout);
					getFlagDlg.Show();
				}
				m_LastViewID = currentID;
			}
			else if(currentID == 0 || m_LastViewID == currentID)
			{
				m_SetPointLayout.setVisibility(View.GONE);
				m_Handler.removeCallbacks(TimeRunnable);
				m_LastViewID = 0;
			}
			
			// The hide timer restarts after every click, which keeps the overlays up for another
			// data.KEEP_TIME.
			m_Handler.removeCallbacks(TimeRunnable);
			m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME);
		}

	};
	/**
	 * Consumes every touch on the set-point panel, so the touch is not handled by the views behind
	 * it.
	 */
	private View.OnTouchListener getTouchEvent = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			return true;
		}
		};

	private long m_LastTouchTime;
	private long m_CurrentTouchTime;
	/**
	 * Milliseconds within which two ACTION_UP events on the same tile count as a double tap;
	 * DistinctClick also waits this long before it decides.
	 */
	private long DOUBLE_TOUCH_TIME_LIMIT = 400;
	/**
	 * what code of the message DistinctClick's thread sends to its handler.
	 */
	private int MSG_FLAG = 0x126;
	private int m_LastViewID; 
	/**
	 * Title band height in dp; the layout math uses TITLE_HEIGHT*3+20 dp for all fixed bands
	 * together.
	 */
	private int TITLE_HEIGHT = 50;
	private int BTN_NUM = 5;
	/**
	 * Both start in dp and the constructor turns them into pixels: at density 2.0, MAX_DISTANCE
	 * becomes 2*2+0.5 = 4.5 px and ENLARGE_DISTANCE becomes 10*2+0.5 = 20.5 px.
	 */
	private float ENLARGE_DISTANCE = 10f;
	private float MAX_DISTANCE = 2f;	

	/**
	 * Resets the shared mode flags to grid, standard stream, no PTZ and no enlarge, and binds
	 * views from one inflated layout; no listener is attached and nothing is sized until Show
	 * runs.
	 */
	public FourX(Context c)
	{
		m_Context = c;
		// The Context must be an Activity whose Application is the data class, or these casts
		// throw.
		g_data = (data)( (Activity)m_Context ).getApplication();
		g_data.fullFlag = false;
		g_data.streamMode = g_data.O_TO_MAINCONTROL_S;
		g_data.highSpeedBallMode = false;
		m_RealMetrics = new DisplayMetrics();
		m_Handler = new Handler();
		// Runs once per instance, so a second conversion never compounds the value.
		MAX_DISTANCE = MAX_DISTANCE * m_Context.getResources().getDisplayMetrics().density + 0.5f;
		ENLARGE_DISTANCE = ENLARGE_DISTANCE * m_Context.getResources().getDisplayMetrics().density + 0.5f;
		m_FullWindowLayout = new RelativeLayout[7];
		m_FourViewLayout = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.v_four_x, null);
		m_FullWindowLayout[0] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.screen_num);
		m_FullWindowLayout[1] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.blank2);
		m_FullWindowLayout[2] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.blank1);
		m_FullWindowLayout[3] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.preview_title_layout);
		m_FullWindowLayout[4] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.bottom_layout);
		m_FullWindowLayout[5] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.content_video);
		m_FullWindowLayout[6] = (RelativeLayout)m_FourViewLayout.findViewById(R.id.four_videos);
		m_NodesLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.nodes_layout);
		mNodesLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.nos_layout);
		m_PageIndexLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.page_index);
		m_ModeLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.page_sel_layout);
		m_BtnLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.btn_layout);
		m_SetPointLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.set_point_layout);
		m_VPointSetLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.v_point_set_layout);
		m_HPointSetLayout = (RelativeLayout)m_FourViewLayout.findViewById(R.id.h_point_set_layout);
		m_ChgStreamButton = (ImageView)m_FourViewLayout.findViewById(R.id.chg_oper);
		m_VoiceButton = (ImageView)m_FourViewLayout.findViewById(R.id.voice_oper);
		m_ctlButton = (ImageView)m_FourViewLayout.findViewById(R.id.ctl_oper);
		m_ShootPic = (ImageView)m_FourViewLayout.findViewById(R.id.pic_oper);
		m_PTZ = (ImageView)m_FourViewLayout.findViewById(R.id.ptzflag);
		m_RecButton = (ImageView)m_FourViewLayout.findViewById(R.id.rec_oper);
		m_SpeakButton = (ImageView)m_FourViewLayout.findViewById(R.id.speak_oper);
		m_EEButton = (ImageView)m_FourViewLayout.findViewById(R.id.ee_oper);
		m_4Cut = (ImageView)m_FourViewLayout.findViewById(R.id.mode4);
		m_9Cut = (ImageView)m_FourViewLayout.findViewById(R.id.mode9);
		m_16Cut = (ImageView)m_FourViewLayout.findViewById(R.id.mode16);
		m_HPTZOpers = new ImageView[BTN_NUM];
		m_VPTZOpers = new ImageView[BTN_NUM];
		m_VPTZOpers[0] = (ImageView)m_FourViewLayout.findViewById(R.id.v_point_1);
		m_VPTZOpers[1] = (ImageView)m_FourViewLayout.findViewById(R.id.v_point_2);
		m_VPTZOpers[2] = (ImageView)m_FourViewLayout.findViewById(R.id.v_point_3);
		m_VPTZOpers[3] = (ImageView)m_FourViewLayout.findViewById(R.id.v_point_4);
		m_VPTZOpers[4] = (ImageView)m_FourViewLayout.findViewById(R.id.v_point_5);
		m_HPTZOpers[0] = (ImageView)m_FourViewLayout.findViewById(R.id.h_point_1);
		m_HPTZOpers[1] = (ImageView)m_FourViewLayout.findViewById(R.id.h_point_2);
		m_HPTZOpers[2] = (ImageView)m_FourViewLayout.findViewById(R.id.h_point_3);
		m_HPTZOpers[3] = (ImageView)m_FourViewLayout.findViewById(R.id.h_point_4);
		m_HPTZOpers[4] = (ImageView)m_FourViewLayout.findViewById(R.id.h_point_5);
		m_Flipper = (ViewFlipper)m_FourViewLayout.findViewById(R.id.viewflipper);
		m_AllPreViewVideo = (DragVideoGridView)m_FourViewLayout.findViewById(R.id.all_video);
		m_Nodes = new ImageView[4];
		mNodes = new ImageView[4];
		// One slot per possible screen, -1 until the polling thread fills it.
		m_CurrentStreamArray = new int[data.MAX_SCREEN];
		Arrays.fill(m_CurrentStreamArray, -1);
		m_Nodes[0] = (ImageView)m_FourViewLayout.findViewById(R.id.node1);
		m_Nodes[1] = (ImageView)m_FourViewLayout.findViewById(R.id.node2);
		m_Nodes[2] = (ImageView)m_FourViewLayout.findViewById(R.id.node3);
		m_Nodes[3] = (ImageView)m_FourViewLayout.findViewById(R.id.node4);
		mTPBtn = (ImageView)m_FourViewLayout.findViewById(R.id.photo_o);
		mRecBtn = (ImageView)m_FourViewLayout.findViewById(R.id.rec_o);
		mStreamBtn = (ImageView)m_FourViewLayout.findViewById(R.id.stream_o);
		mEnlargeBtn = (ImageView)m_FourViewLayout.findViewById(R.id.enlarge_o);
		mAudioBtn = (ImageView)m_FourViewLayout.findViewById(R.id.audio_o);
		mSpeakBtn = (ImageView)m_FourViewLayout.findViewById(R.id.speak_o);
		mPTZBtn = (ImageView)m_FourViewLayout.findViewById(R.id.ptz_o);
		m4CutBtn = (ImageView)m_FourViewLayout.findViewById(R.id.mo4);
		m9CutBtn = (ImageView)m_FourViewLayout.findViewById(R.id.mo2);
		m16CutBtn = (ImageView)m_FourViewLayout.findViewById(R.id.mo3);
		mNodes[0] = (ImageView)m_FourViewLayout.findViewById(R.id.no1);
		mNodes[1] = (ImageView)m_FourViewLayout.findViewById(R.id.no2);
		mNodes[2] = (ImageView)m_FourViewLayout.findViewById(R.id.no3);
		mNodes[3] = (ImageView)m_FourViewLayout.findViewById(R.id.no4);
		m_IndexTxt = (TextView)m_FourViewLayout.findViewById(R.id.index_txt);
		m_PopupTxt = (TextView)m_FourViewLayout.findViewById(R.id.popup_txt);
		m_AllVideoList = new ArrayList<RelativeLayout>();
		m_StartPoint = new Point();
		m_startPointC = new Point();
		m_EndPoint = new Point();
		m_endPointC = new Point();
		m_movePoint = new Point();
		m_movePointC = new Point();
		m_DragPoint = new Point();
		m_No3DMoveEndPoint = new Point();
		m_sendFlag = false;
		m_LastAudio = -1;
		m_blankHeight = 0;
		m_TouchCount = 0;
		m_VideoNo = 0;
		m_PreVideoNo = m_VideoNo;
		m_enlargeMoveCount = 0;
		m_decreaseMoveCount = 0;
		m_2PointFlag = false;
		g_data.fourXEEFlag = false;
		m_LeftIn = AnimationUtils.loadAnimation(m_Context, R.anim.left_in);
		m_LeftOut = AnimationUtils.loadAnimation(m_Context, R.anim.left_out);
		m_RightIn = AnimationUtils.loadAnimation(m_Context, R.anim.right_in);
		m_RightOut = AnimationUtils.loadAnimation(m_Context, R.anim.right_out);
		m_MenuButton = (ImageView)m_FourViewLayout.findViewById(R.id.pipe_text);
		m_SwitchButton = (ImageView)m_FourViewLayout.findViewById(R.id.switch_channel);
		m_ButtonScroll = (HorizontalScrollView)m_FourViewLayout.findViewById(R.id.button_scroll);
		m_LastViewID = 0;
	}

	/**
	 * Order matters: the layout is animated in, InitInterface sets it as content view and fills
	 * the grid, and only then are listeners attached. With backFlag true the existing static
	 * adapter and page state are kept instead of being rebuilt.
	 */
	public void Show(boolean backFlag)
	{
		AnimationShow.ShowAfterAnimation(m_Context, m_FourViewLayout);
		InitInterface(backFlag);
		m_4Cut.setOnTouchListener(ModeBtnListener);
		m_9Cut.setOnTouchListener(ModeBtnListener);
		m_16Cut.setOnTouchListener(ModeBtnListener);
		m4CutBtn.setOnTouchListener(ModeBtnListener);
		m9CutBtn.setOnTouchListener(ModeBtnListener);
		m16CutBtn.setOnTouchListener(ModeBtnListener);
		m_AllPreViewVideo.setOnTouchListener(m_GridVideoListener);
		m_EEButton.setOnClickListener(ElEnlargeBtnListener);
		mEnlargeBtn.setOnClickListener(ElEnlargeBtnListener);
		// The popup buttons get both a click listener and RemoveListener: RemoveListener cancels
		// the hide timer on ACTION_DOWN and returns false, so the click still fires, and the click
		// handler posts the timer again.
		mEnlargeBtn.setOnTouchListener(RemoveListener);
		m_ShootPic.setOnTouchListener(TakePhotoListener);
		mTPBtn.setOnTouchListener(TakePhotoListener);
		m_MenuButton.setOnTouchListener(MenuBtnListener);
		m_SwitchButton.setOnTouchListener(SwitchOsdListener);
		m_VoiceButton.setOnClickListener(AudiobtnListener);
		mAudioBtn.setOnClickListener(AudiobtnListener);
		mAudioBtn.setOnTouchListener(RemoveListener);
		m_ctlButton.setOnClickListener(PTZBtnListener);
		mPTZBtn.setOnClickListener(PTZBtnListener);
		mPTZBtn.setOnTouchListener(RemoveListener);
		m_ChgStreamButton.setOnClickListener(VideoStreamBtnListener);
		mStreamBtn.setOnClickListener(VideoStreamBtnListener);
		mStreamBtn.setOnTouchListener(RemoveListener);
		m_SpeakButton.setOnClickListener(SpeakBtnListener);
		mSpeakBtn.setOnClickListener(SpeakBtnListener);
		mSpeakBtn.setOnTouchListener(RemoveListener);
		// The record buttons get no click action, and InitInterface also hides them.
		m_RecButton.setOnClickListener(null);
		mRecBtn.setOnClickListener(null);
		m_SetPointLayout.setOnTouchListener(getTouchEvent);
		for(int i = 0; i < BTN_NUM; i++)
		{
			m_VPTZOpers[i].setOnClickListener(operFiveListener);
			m_HPTZOpers[i].setOnClickListener(operFiveListener);
		}
	}

	/**
	 * One handler for every grid gesture. DOWN records where and when a touch starts and which
	 * tile it hit; MOVE drives pinch and pan in enlarge mode or zoom and scroll in PTZ mode; UP
	 * ends PTZ commands, pages on a swipe outside both modes, and always hands over to
	 * DistinctClick for tap detection.
	 */
	private View.OnTouchListener m_GridVideoListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{	
			// Masking keeps only the action, so POINTER_DOWN and POINTER_UP match even when the
			// pointer index bits are set.
			switch( event.getAction() & MotionEvent.ACTION_MASK )
			{
			case MotionEvent.ACTION_POINTER_DOWN:
				if(g_data.highSpeedBallMode || g_data.fourXEEFlag)
				{
					// The second finger's position is taken only in PTZ or enlarge mode.
					m_startPointC = PlaybackWindow.getPoint((int)event.getX(1), (int)event.getY(1));
				}
				break;
			case MotionEvent.ACTION_DOWN:
				m_DownTime = System.currentTimeMillis();
				m_StartPoint = PlaybackWindow.getPoint((int)event.getX(), (int)event.getY());
				// Raw coordinates are kept apart from grid coordinates; only the pan code uses
				// them.
				m_DragPoint = PlaybackWindow.getPoint((int)event.getRawX(), (int)event.getRawY());
				m_PreVideoNo = m_VideoNo;
				m_VideoNo = m_AllPreViewVideo.pointToPosition(m_StartPoint.x, m_StartPoint.y);
				m_2PointFlag = false;
				// When the touch lands on a different tile than the previous one, VoiceSpeakFunc
				// moves audio to the selected tile and switches talk off, using the device id
				// parsed from that tile's "dev.osd" text.
				if(m_VideoNo != m_PreVideoNo) { String [] DevOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex); VoiceSpeakFunc(Integer.parseInt(DevOsdNo[0])); }
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// getX() without an index reads pointer 0; Stop checks this point to decide
				// whether a stop command is due.
				m_endPointC = PlaybackWindow.getPoint((int)event.getX(), (int)event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// With two fingers, the change in span since the last move event picks the
				// direction: if the span was 100 px and is now 106 px with MAX_DISTANCE at 4.5,
				// the 6 px growth counts toward spreading, and once three such events have been
				// seen in the gesture, PTZ mode starts a zoom-in and enlarge mode rescales the
				// tile.
				Point tmpAPoint = PlaybackWindow.getPoint((int)event.getX(0), (int)event.getY(0));
				if(event.getPointerCount() == 2)
				{
					Point tmpBpoint = PlaybackWindow.getPoint((int)event.getX(1), (int)event.getY(1));
					m_2PointFlag = true;
					float pointDistance = PlaybackWindow.CalculateDistance(tmpBpoint, tmpAPoint) -
										  PlaybackWindow.CalculateDistance(m_movePointC, m_movePoint);
					if(pointDistance > MAX_DISTANCE)
					{
						m_enlargeMoveCount++;
						if(m_enlargeMoveCount >= 3)
						{
							// m_sendFlag blocks a second zoom command; enlarge mode rescales on
							// every qualifying event.
							if(g_data.highSpeedBallMode && !m_sendFlag)
							{
								ZoomFunc(false);
							}
							else if(g_data.fourXEEFlag)
							{
								EnlargeOrDecrease(tmpBpoint, tmpAPoint);
							}
						}
					}
					else if(pointDistance < -MAX_DISTANCE)
					{
						m_decreaseMoveCount++;
						if(m_decreaseMoveCount >= 3)
						{
							// Pinching in (the span shrinks by more than MAX_DISTANCE) passes
							// true, which ZoomFunc turns into a zoom-out command.
							if(g_data.highSpeedBallMode && !m_sendFlag)
							{
								ZoomFunc(true);
							}
							else if(g_data.fourXEEFlag)
							{
								EnlargeOrDecrease(tmpBpoint, tmpAPoint);
							}
						}
					}
					// Keeps the second finger as the baseline for the next event; the first
					// finger's baseline is updated after the branch.
					m_movePointC = tmpBpoint;
				}
				else if(event.getPointerCount() == 1)
				{
					// Enlarge mode pans the first grid child, which is the only tile shown in that
					// mode, by the raw-coordinate change since the previous event.
					if(g_data.fourXEEFlag)
					{
						Point tPoint = PlaybackWindow.getPoint((int)event.getRawX(), (int)event.getRawY());
						RelativeLayout itemLayout = (RelativeLayout)m_AllPreViewVideo.getChildAt(0).findViewById(R.id.video_item);
						MoveVideo(tPoint, m_DragPoint, itemLayout);
						m_DragPoint = tPoint;
					}
					else if(g_data.highSpeedBallMode)
					{
						// In PTZ mode a one-finger drag counts each move longer than MAX_DISTANCE;
						// on the third, a camera that is not 3D gets one startPtzscroll from the
						// down point to the previous move point, and m_sendFlag stops it from
						// repeating.
						float pointDistance = PlaybackWindow.CalculateDistance(m_movePoint, tmpAPoint);
						if(Math.abs(pointDistance) > MAX_DISTANCE)
						{
							m_enlargeMoveCount++;
							if(m_enlargeMoveCount >= 3)
							{
								if(!JniFun.isPtz3D() && !m_sendFlag)
								{
									m_sendFlag = true;
									m_No3DMoveEndPoint = m_movePoint;
									String [] devIdOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex);
									JniFun.startPtzscroll(g_data.servId, Integer.parseInt(devIdOsdNo[0]), Integer.parseInt(devIdOsdNo[1]), 
														  m_StartPoint.x, m_StartPoint.y, m_No3DMoveEndPoint.x, m_No3DMoveEndPoint.y);
								}
							}
						}
					}	
				}
				// Stored for every pointer count, so the next MOVE measures against this event.
				m_movePoint = tmpAPoint;
				break;
			case MotionEvent.ACTION_UP:
				m_UpTime = System.currentTimeMillis();
				m_EndPoint = PlaybackWindow.getPoint((int)event.getX(), (int)event.getY());
				// A drag passes when either axis moved more than ENLARGE_DISTANCE (20.5 px at
				// density 2) or a one-finger scroll was started. A 3D camera with nothing sent
				// gets one box-position command sized to the video area, and a started scroll is
				// stopped with the same end point it began with. After a pinch, Stop ends the
				// zoom.
				if(g_data.highSpeedBallMode)
				{
					// On up, a drag larger than ENLARGE_DISTANCE on either axis is a PTZ gesture.
					// A 3D camera gets one box-position command, and a non-3D scroll that was
					// started is stopped, wherever the finger is lifted.
					if( (Math.abs(m_EndPoint.x - m_StartPoint.x) > ENLARGE_DISTANCE) || 
						(Math.abs(m_EndPoint.y - m_StartPoint.y) > ENLARGE_DISTANCE) || (m_sendFlag && !m_2PointFlag) )
					{
						if(!m_2PointFlag)
						{
							String [] devIdOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex);
							if(JniFun.isPtz3D() && !m_sendFlag)
							{
								JniFun.PTZ3DPosOperation(g_data.servId, Integer.parseInt(devIdOsdNo[0]), Integer.parseInt(devIdOsdNo[1]),m_FullWindowLayout[6].getWidth(), 
										m_FullWindowLayout[6].getHeight(), m_StartPoint.x, m_StartPoint.y, m_EndPoint.x, m_EndPoint.y);
							}
							else if(m_sendFlag)
							{
								JniFun.stopPtzscroll(g_data.servId, Integer.parseInt(devIdOsdNo[0]), Integer.parseInt(devIdOsdNo[1]), m_StartPoint.x, 
										m_StartPoint.y, m_No3DMoveEndPoint.x, m_No3DMoveEndPoint.y);
								m_sendFlag = false;
							}
						}
						else if(m_sendFlag){Stop(); m_sendFlag = false;}
					}
					else if(m_2PointFlag && m_sendFlag){Stop(); m_sendFlag = false;}
				}
				else if(!g_data.fourXEEFlag){ SwitchMultiView(m_DownTime, m_UpTime); };
				// Runs on every release, so taps and double taps are judged even after a drag;
				// DistinctClick itself screens out moved touches.
				DistinctClick();
				// Resetting here means the threshold of three events applies per gesture.
				m_enlargeMoveCount = 0;
				m_decreaseMoveCount = 0;
				
				break;
			default:
				break;
			}
			// Outside drag mode the event is consumed here; in drag mode the grid's own
			// onTouchEvent also handles it, and its result is returned.
			return !(m_AllPreViewVideo.mDragMode) ? true : (m_AllPreViewVideo.onTouchEvent(event));
		}
	};
	
	/**
	 * Cancels the pending auto-hide while a popup button is held; returning false lets the
	 * button's click listener still run.
	 */
	private View.OnTouchListener RemoveListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
				m_Handler.removeCallbacks(TimeRunnable);
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			
			return false;
		}
	};
	
	/**
	 * On release it checks for an SD card, then shoots only when the selected tile's screen reads
	 * 128 in the polled array, its loading bar is hidden, it has a channel name, and
	 * JniFun.OnPhoto reports success; both photo buttons show the pressed image for 100 ms.
	 */
	public View.OnTouchListener TakePhotoListener = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
				if(mTPBtn == view){  m_Handler.removeCallbacks(TimeRunnable); }
				break;
			case MotionEvent.ACTION_UP:
				// The timer is posted before the SD card check, so the overlay still hides on
				// schedule when no card is present.
				if(mTPBtn == view){  m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
				if(!g_data.isSDExist)
				{
					ShowMsg(m_Context.getResources().getString(R.string.have_no_sd_card));
					break;
				}
				// Flat index of the selected tile: selection 2 on page 1 of a 4-tile layout gives
				// 2 + 4*1 - 1 = 5, the sixth tile.
				int realID = g_data.pageMsgIndex.currentSelIndex + g_data.pageMsgIndex.currentMode*g_data.pageMsgIndex.currentPageIndex - 1;
				ProgressBar bar = (ProgressBar)m_GridAdapter.mVideos.get(realID).findViewById(R.id.load_video);
				YuvSurfaceView video = (YuvSurfaceView)m_GridAdapter.mVideos.get(realID).findViewById(R.id.video_view);
				if(m_CurrentStreamArray[video.m_scrId] == 128 && !bar.isShown() 
						&& ItemHasVideo(m_GridAdapter,g_data.pageMsgIndex) 
						&& JniFun.OnPhoto(GetScreenId()))
				{
					g_data.audioPhoto.play(1, 1, 1, 0, 0, 1);
					// A white overlay over the tile for 100 ms acts as the shutter flash.
					TakePhotoFlash(m_Context, m_GridAdapter.mVideos.get(realID));
					m_ShootPic.setImageResource(R.drawable.shoot_photo_d);
					mTPBtn.setImageResource(R.drawable.shoot_photo_d);
					m_ShootPic.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							m_ShootPic.setImageResource(R.drawable.shoot_photo);
							mTPBtn.setImageResource(R.drawable.shoot_photo);
						}
					}, 100);
				}
				break;
			}
			return true;
		}
	};

	/**
	 * A tile counts as having video when its channel label is not empty; InitInterface leaves the
	 * label empty for every slot past the last entry of OsdCollect.
	 */
	public boolean ItemHasVideo(GridAdapter gridAdapter, data.pageMsgClass pageInfo)
	{
		int RealID = pageInfo.currentSelIndex + pageInfo.currentPageIndex*pageInfo.currentMode - 1;
		String str = ((TextView)gridAdapter.mVideos.get(RealID).findViewById(R.id.channel_txt)).getText().toString();
		if( str.length() != 0 ) return true;
		
		return false;
	}
	
	/**
	 * Toggles enlarge mode, ignored in PTZ mode. The base size is reset to the current video area
	 * and the tile is set back to that size at offset 0,0 before the mode changes. If the selected
	 * tile has no video, it returns after the size reset and leaves the mode alone.
	 */
	public View.OnClickListener ElEnlargeBtnListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View view) 
		{
			if(m_EEButton == view)									{ m_Handler.removeCallbacks(TimeRunnable); m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
			if(!g_data.highSpeedBallMode)
			{
				InitFrameLayout(m_FullWindowLayout[6].getWidth(), m_FullWindowLayout[6].getHeight());
				if(!ItemHasVideo(m_GridAdapter,g_data.pageMsgIndex)) return;
				RelativeLayout itemLayout = (RelativeLayout)m_AllPreViewVideo.getChildAt(0).findViewById(R.id.video_item);
				SetLayoutSizeAndOffset(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 0, itemLayout);
				if(!g_data.fourXEEFlag)
				{
					m_EEButton.setImageResource(R.drawable.ee);
					mEnlargeBtn.setImageResource(R.drawable.ee);
					// If the user already double-tapped into the single view, fullFlag is set and
					// the page is already one tile, so only a grid page is collapsed here.
					if(!g_data.fullFlag)
					{
						DisappearOtherVideo();
						m_GridAdapter.mGetWHFromCur = false;
					}
					g_data.fourXEEFlag = true;
					// Hides the mode buttons of whichever set is not in view: the bar set through
					// SetBtnShow when the popup enlarge button is hidden, otherwise the popup mode
					// layout.
					if(!mEnlargeBtn.isShown()) SetBtnShow(false);
					else m_ModeLayout.setVisibility(View.GONE);
				}
				else
				{
					m_GridAdapter.mGetWHFromCur = false;
					if(!mEnlargeBtn.isShown()) SetBtnShow(true);
					else m_ModeLayout.setVisibility(View.VISIBLE);
					m_EEButton.setImageResource(R.drawable.ee_d);
					mEnlargeBtn.setImageResource(R.drawable.ee_d);
					// When enlarge began from the double-tap single view, that view stays;
					// otherwise the last grid layout returns with the standard stream.
					if(!g_data.fullFlag)
					{	
						ShowAllVideos(m_LastNumCol);
						m_ChgStreamButton.setImageResource(R.drawable.sd);
						mStreamBtn.setImageResource(R.drawable.sd);
					}
					g_data.fourXEEFlag = false;
				}
			}
		}
		
	};
	
	/**
	 * Changes only the bar set of layout buttons; the popup set is shown or hidden through
	 * m_ModeLayout.
	 */
	private void SetBtnShow(boolean ifShow)
	{
		if(ifShow)
		{
			m_4Cut.setVisibility(View.VISIBLE);
			m_9Cut.setVisibility(View.VISIBLE);
			m_16Cut.setVisibility(View.VISIBLE);
		}
		else
		{
			m_4Cut.setVisibility(View.GONE);
			m_9Cut.setVisibility(View.GONE);
			m_16Cut.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Layout buttons on both bars. Leaving the single view first resets full mode, native zoom and
	 * the standard stream; pressing the layout already in use then stops, otherwise the grid is
	 * rebuilt and the chosen button alone gets its _d image.
	 */
	private OnTouchListener ModeBtnListener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					// Only the popup buttons control the hide timer, because only they sit on the
					// auto-hidden overlay.
					if(view == m4CutBtn || view == m9CutBtn || view == m16CutBtn){ m_Handler.removeCallbacks(TimeRunnable); }
					break;
				case MotionEvent.ACTION_UP:
					if(view == m4CutBtn || view == m9CutBtn || view == m16CutBtn){ m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
					if(m_AllPreViewVideo.getNumColumns() == 1)
					{
						ShowTxt(false);
						g_data.fullFlag = false;
						JniFun.zoomScreen(0);
						m_ChgStreamButton.setImageResource(R.drawable.sd);
						mStreamBtn.setImageResource(R.drawable.sd);
						g_data.streamMode = g_data.O_TO_MAINCONTROL_S;
					}


					if(view == m_4Cut || view == m4CutBtn)
					{
						if(m_AllPreViewVideo.getNumColumns() == 2) break;
						SetPageMsg(2);
						m_LastNumCol = 2;
						m_4Cut.setImageResource(R.drawable.c4_d);
						m4CutBtn.setImageResource(R.drawable.c4_d);
						m_9Cut.setImageResource(R.drawable.c9);
						m9CutBtn.setImageResource(R.drawable.c9);
						m_16Cut.setImageResource(R.drawable.c16);
						m16CutBtn.setImageResource(R.drawable.c16);
					}
					else if(view == m_9Cut || view == m9CutBtn)
					{
						if(m_AllPreViewVideo.getNumColumns() == 3) break;
						SetPageMsg(3);
						m_LastNumCol = 3;
						m_4Cut.setImageResource(R.drawable.c4);
						m4CutBtn.setImageResource(R.drawable.c4);
						m_9Cut.setImageResource(R.drawable.c9_d);
						m9CutBtn.setImageResource(R.drawable.c9_d);
						m_16Cut.setImageResource(R.drawable.c16);
						m16CutBtn.setImageResource(R.drawable.c16);
					}
					else if(view == m_16Cut || view == m16CutBtn)
					{
						if(m_AllPreViewVideo.getNumColumns() == 4) break;
						SetPageMsg(4);
						m_LastNumCol = 4;
						m_4Cut.setImageResource(R.drawable.c4);
						m4CutBtn.setImageResource(R.drawable.c4);
						m_9Cut.setImageResource(R.drawable.c9);
						m9CutBtn.setImageResource(R.drawable.c9);
						m_16Cut.setImageResource(R.drawable.c16_d);
						m16CutBtn.setImageResource(R.drawable.c16_d);
					}
					break;
			}
			return true;
		}
		
	};

	/**
	 * The single view shows the "page/pages" text in place of the page dots, and the grid shows
	 * the dots in place of the text.
	 */
	public void ShowTxt(boolean ifShow)
	{
		if(!ifShow)
		{
			m_IndexTxt.setVisibility(View.GONE);
			m_PopupTxt.setVisibility(View.GONE);
			m_NodesLayout.setVisibility(View.VISIBLE);
			mNodesLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_IndexTxt.setVisibility(View.VISIBLE);
			m_PopupTxt.setVisibility(View.VISIBLE);
			m_NodesLayout.setVisibility(View.GONE);
			mNodesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds paging after the layout changes to lineNum*lineNum tiles. The selected position is
	 * first made absolute with the old mode, then split again with the new one. With 10 videos and
	 * selection 3 on page 1 of a 4-tile layout (position 7), moving to 9 tiles gives 10/9+1 = 2
	 * pages, page 0 (the first page where (i+1)*9 >= 7), and selection 7.
	 */
	private void SetPageMsg(int lineNum)
	{
		m_AllPreViewVideo.setNumColumns(lineNum);
		int counts = lineNum * lineNum;
		m_GridAdapter.Set4916(counts);
		m_AllPreViewVideo.setAdapter(m_GridAdapter);
		int realSelPosition = g_data.pageMsgIndex.currentSelIndex + g_data.pageMsgIndex.currentPageIndex*g_data.pageMsgIndex.currentMode;
		// A selection past the last video moves to the last video's slot, computed with the old
		// page count: 5 videos, 4 per page and 2 pages give 5 - 4 = 1.
		if(realSelPosition > g_data.pageMsgIndex.lastVideoIndex)
		{
			g_data.pageMsgIndex.currentSelIndex = g_data.pageMsgIndex.lastVideoIndex - (g_data.pageMsgIndex.allPages - 1)*g_data.pageMsgIndex.currentMode;
			realSelPosition = g_data.pageMsgIndex.currentSelIndex + g_data.pageMsgIndex.currentPageIndex * g_data.pageMsgIndex.currentMode;
		}
		// Only more videos than tiles needs more than one page; exactly counts videos still fits
		// on one.
		if(g_data.pageMsgIndex.lastVideoIndex > counts)
		{
			if( (g_data.pageMsgIndex.lastVideoIndex % counts) == 0 )
				g_data.pageMsgIndex.allPages = g_data.pageMsgIndex.lastVideoIndex / counts;
			else
				g_data.pageMsgIndex.allPages = g_data.pageMsgIndex.lastVideoIndex / counts + 1;
			for(int i = 0; i < g_data.pageMsgIndex.allPages; i++)
			{
				if((i+1)*counts >= realSelPosition)
				{
					g_data.pageMsgIndex.currentPageIndex = i;
					break;
				}
			}
			g_data.pageMsgIndex.currentSelIndex = realSelPosition % counts;
			// A remainder of 0 means the last tile of its page, since the selection counts from 1.
			if(g_data.pageMsgIndex.currentSelIndex == 0) g_data.pageMsgIndex.currentSelIndex = counts;
		}
		else
		{
			g_data.pageMsgIndex.allPages = 1;
			g_data.pageMsgIndex.currentPageIndex = 0;
			g_data.pageMsgIndex.currentSelIndex = realSelPosition;
		}
		// The new mode is stored only after the old one has been used in every conversion above.
		g_data.pageMsgIndex.currentMode = counts;
		m_AllPreViewVideo.SetSelPosBackgroundRed(m_GridAdapter, g_data.pageMsgIndex.currentSelIndex-1);
		ShowCurVideo(g_data.pageMsgIndex);
		if(lineNum != 1) SetNodeSel(g_data.pageMsgIndex);
		else
		{
			String str = (g_data.pageMsgIndex.currentPageIndex + 1) + "/" + g_data.pageMsgIndex.allPages;
			m_IndexTxt.setText(str);
			m_PopupTxt.setText(str);
		}
	}
	
	/**
	 * Tells native code which screen ids the current page shows: slot i takes the id of tile
	 * page*mode+i, and a slot keeps -1 when the tile has no channel name or lies past MAX_SCREEN.
	 */
	private void ShowCurVideo(data.pageMsgClass pageInfo)
	{
		int [] screenIDs = new int[data.MAX_SCREEN];
		Arrays.fill(screenIDs, -1);
		for(int i = 0; i < pageInfo.currentMode; i++)
		{
			int startPos = pageInfo.currentMode * pageInfo.currentPageIndex;
			if( startPos + i < data.MAX_SCREEN )
			{
				YuvSurfaceView video = (YuvSurfaceView)m_GridAdapter.mVideos.get(startPos + i).findViewById(R.id.video_view);
				TextView txt = (TextView)m_GridAdapter.mVideos.get(startPos + i).findViewById(R.id.channel_txt);
				screenIDs[i] = video.m_scrId;
				if(txt.getText().toString().length() <= 0) screenIDs[i] = -1;
			}
		}
		JniFun.getCurScreen(screenIDs);
	}
	
	/**
	 * Shows one dot per page for up to four dots, hides the rest, and gives the current page the
	 * sel image on both dot sets.
	 */
	public void SetNodeSel(data.pageMsgClass pageInfo)
	{
		for( int i = 0; i < 4; i++ ) 
		{ 
			if( i < pageInfo.allPages )	
			{
				m_Nodes[i].setVisibility(View.VISIBLE);
				mNodes[i].setVisibility(View.VISIBLE);
			}
			else 
			{
				m_Nodes[i].setVisibility(View.GONE);
				mNodes[i].setVisibility(View.GONE);
			}
		}
		for( int i = 0; i < pageInfo.allPages; i++ )
		{
			if(i == pageInfo.currentPageIndex)
			{
				m_Nodes[i].setImageResource(R.drawable.sel);
				mNodes[i].setImageResource(R.drawable.sel);
			}
			else
			{
				m_Nodes[i].setImageResource(R.drawable.none);
				mNodes[i].setImageResource(R.drawable.none);
			}
		}
	}

	/**
	 * Press shows the pressed image, and release opens the Menu dialog anchored under the title
	 * band.
	 */
	private OnTouchListener MenuBtnListener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch( event.getAction() )
	        {
	        	case MotionEvent.ACTION_DOWN:
					m_MenuButton.setImageResource(R.drawable.menu_d);
					break;
				case MotionEvent.ACTION_UP:
					TextView background = (TextView)m_FourViewLayout.findViewById(R.id.textView1);
					Menu menuDialog = new Menu(m_Context);
					menuDialog.Show(m_FullWindowLayout[3],m_MenuButton,background,g_data.PREVIEW_PAGE);
					break;
	        }
			return true;
		}
		
	};
	
	/**
	 * Leaves the preview on release: the page is animated out, native video output is detached
	 * with setNoView, and the channel picker that matches g_data.loginInfo opens.
	 */
	private OnTouchListener SwitchOsdListener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch( event.getAction() )
	        {
	        	case MotionEvent.ACTION_DOWN:
	        		m_SwitchButton.setImageResource(R.drawable.channel_d);
	        		break;
	        	case MotionEvent.ACTION_UP:

	        		m_SwitchButton.setImageResource(R.drawable.channel);
	        		AnimationShow.ShowBeforeAnimation(m_Context, m_FourViewLayout);
	        		JniFun.setNoView();
	        		if(g_data.DEV_DVR == g_data.loginInfo)
	        		{
	        			ChooiceWindow channelWnd = new ChooiceWindow(m_Context);
	        			channelWnd.Show(g_data.servId);
	        		}
	        		else if(g_data.DEV_STREAM == g_data.loginInfo)
	        		{
	        			NvrList NvrL = new NvrList(m_Context);
	        			NvrL.Show();
	        		}
				   break;
	        }
			return true;
		}
		
	};

	/**
	 * Only the popup audio button restarts the hide timer; both buttons toggle audio through
	 * VoiceCtlFunc.
	 */
	private View.OnClickListener AudiobtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(mAudioBtn == view){ m_Handler.removeCallbacks(TimeRunnable); m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
			VoiceCtlFunc();
		}
		
	};
	
	private View.OnClickListener SpeakBtnListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View view)
		{
			if(view == mSpeakBtn){ m_Handler.removeCallbacks(TimeRunnable); m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
			SpeakCtlFunc();		
		}
		
	};
	
	/**
	 * Toggles PTZ mode, ignored in enlarge mode or on an empty tile. Entering it hides the mode
	 * buttons, shows the selected tile alone unless it already is, and shows the PTZ marker;
	 * leaving it restores the grid unless the double-tap single view was active.
	 */
	private View.OnClickListener PTZBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(mPTZBtn == view){ m_Handler.removeCallbacks(TimeRunnable); m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
			if(g_data.fourXEEFlag || !ItemHasVideo(m_GridAdapter,g_data.pageMsgIndex)) return;
			if(!g_data.highSpeedBallMode)
			{
				if(!mPTZBtn.isShown()) SetBtnShow(false);
				else m_ModeLayout.setVisibility(View.GONE);
				if(!g_data.fullFlag) DisappearOtherVideo();
				g_data.highSpeedBallMode = true;
				m_ctlButton.setImageResource(R.drawable.ctl);
				mPTZBtn.setImageResource(R.drawable.ctl);
				m_PTZ.setVisibility(View.VISIBLE);
				if( PlaybackWindow.IfVOrientation(m_Context) )
					m_VPointSetLayout.setVisibility(View.GONE);
				else
					m_HPointSetLayout.setVisibility(View.GONE);
			}
			else if(g_data.highSpeedBallMode)
			{
				if(!mPTZBtn.isShown()) SetBtnShow(true);
				else m_ModeLayout.setVisibility(View.VISIBLE);
				if(!g_data.fullFlag)
				{	
					ShowAllVideos(m_LastNumCol);
					m_ChgStreamButton.setImageResource(R.drawable.sd);
					mStreamBtn.setImageResource(R.drawable.sd);
				}
				g_data.highSpeedBallMode = false;
				m_ctlButton.setImageResource(R.drawable.ctl_no);
				mPTZBtn.setImageResource(R.drawable.ctl_no);
				m_PTZ.setVisibility(View.GONE);
				m_HPointSetLayout.setVisibility(View.GONE);
				m_VPointSetLayout.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Switching between the O_TO_MAINCONTROL_S and O_TO_MAINCONTROL_B streams only works while the
	 * adapter shows a single tile; otherwise a click does nothing beyond the timer.
	 */
	private View.OnClickListener VideoStreamBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(view == mStreamBtn){ m_Handler.removeCallbacks(TimeRunnable); m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME); }
			int screenID = GetScreenId();
			if(m_GridAdapter.mCount == 1)
			{
				if(g_data.streamMode == g_data.O_TO_MAINCONTROL_S)
				{
					m_ChgStreamButton.setImageResource(R.drawable.hd);
					mStreamBtn.setImageResource(R.drawable.hd);
					JniFun.switchStream(g_data.O_TO_MAINCONTROL_B, screenID);
					g_data.streamMode = g_data.O_TO_MAINCONTROL_B;
				}
				else
				{
					m_ChgStreamButton.setImageResource(R.drawable.sd);
					mStreamBtn.setImageResource(R.drawable.sd);
					g_data.streamMode = g_data.O_TO_MAINCONTROL_S;
					JniFun.switchStream(g_data.O_TO_MAINCONTROL_S, screenID);
				}
			}
		}
		
	};
	/**
	 * Sets the base tile size and its double as the enlarge limit: a 1080x1080 video area allows
	 * up to 2160x2160.
	 */
	public void InitFrameLayout(int width, int height)
	{
		VIDEO_WIDTH = width;
		VIDEO_HEIGHT = height;
		MAX_WIDTH = VIDEO_WIDTH * 2;
		MAX_HEIGHT = VIDEO_HEIGHT *2;
	}
	/**
	 * Sizes never drop below the base size, and a negative offset leaves that margin unchanged,
	 * which is how EnlargeOrDecrease resizes in place.
	 */
	public void SetLayoutSizeAndOffset(int width, int height, int offsetX, int offsetY, RelativeLayout itemLayout)
	{
		if(width < VIDEO_WIDTH) width = VIDEO_WIDTH;
		if(height < VIDEO_HEIGHT) height = VIDEO_HEIGHT;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)itemLayout.getLayoutParams();
		lp.width = width; lp.height = height;
		if(offsetX >= 0) lp.leftMargin = offsetX;
		if(offsetY >= 0) lp.topMargin = offsetY;
		itemLayout.setLayoutParams(lp);
	}
	
	/**
	 * Rescales the enlarged tile by the ratio of the new finger span to the previous one, clamping
	 * width and height separately to between the base size and twice it. With width 1500, base
	 * 1080, max 2160 and ratio 1.5, the width would be 2250, so it is capped at 2160/1500 = 1.44.
	 */
	public void EnlargeOrDecrease(Point pointA, Point pointB)
	{
		// Marks the tile size as changed by the user.
		m_GridAdapter.mGetWHFromCur = true;
		// Scale is the current finger span divided by the span at the last move event, as lp already
		// holds the size scaled up to then.
		float scale = PlaybackWindow.CalculateDistance(pointA, pointB) / PlaybackWindow.CalculateDistance(m_movePointC, m_movePoint);
		RelativeLayout itemLayout = (RelativeLayout)m_AllPreViewVideo.getChildAt(0).findViewById(R.id.video_item);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)itemLayout.getLayoutParams();
		float heightScale = scale;
		float widthScale = scale;
		if(lp.width * widthScale >= MAX_WIDTH) widthScale = (float)MAX_WIDTH / lp.width;
		else if(lp.width * widthScale <= VIDEO_WIDTH) widthScale = (float)VIDEO_WIDTH / lp.width;
		if(lp.height * heightScale >= MAX_HEIGHT) heightScale = (float)MAX_HEIGHT / lp.height;
		else if(lp.height * heightScale <= VIDEO_HEIGHT) heightScale = (float)VIDEO_HEIGHT / lp.height;
		// The tile is shifted by center*(1-scale) before the resize: a midpoint at (400,300) with
		// scale 1.1 gives (440,330) and a shift of (-40,-30), roughly keeping the area under the
		// fingers in place. The shift uses the unclamped scale and the bounds of the size before
		// scaling.
		Point currentPoint = PlaybackWindow.GetCenterPoint(pointA, pointB);
		Point formatPoint = PlaybackWindow.getPoint((int)(currentPoint.x * scale), (int)(currentPoint.y * scale));
		MoveVideo(currentPoint, formatPoint, itemLayout);
		SetLayoutSizeAndOffset((int)(lp.width * widthScale), (int)(lp.height * heightScale), -1, -1, itemLayout);
	}
	
	/**
	 * Moves the tile's margins by pointA-pointB, then clamps so the tile always covers the base
	 * area: a left or top margin may not exceed 0, and the right or bottom edge may not fall
	 * inside the base size. With width 2160, base 1080 and a left margin of -1200, the right edge
	 * sits at 960, so the margin becomes -1080.
	 */
	public void MoveVideo(Point pointA, Point pointB, RelativeLayout itemLayout)
	{
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)itemLayout.getLayoutParams();
		flp.leftMargin = pointA.x - pointB.x + flp.leftMargin;
		flp.topMargin = pointA.y - pointB.y + flp.topMargin;
		int rightSideOffset = flp.leftMargin + flp.width;
		int bottomSideOffset = flp.topMargin + flp.height;
		if(flp.leftMargin > 0) flp.leftMargin = 0;
		if(flp.topMargin > 0) flp.topMargin = 0;
		if(rightSideOffset < VIDEO_WIDTH) flp.leftMargin += (VIDEO_WIDTH - rightSideOffset);
		if(bottomSideOffset < VIDEO_HEIGHT) flp.topMargin += (VIDEO_HEIGHT - bottomSideOffset);
		itemLayout.setLayoutParams(flp);
	}

	/**
	 * Maps 16, 9 and 4 tiles per page to 4, 3 and 2 columns; any other mode, the single view
	 * included, gives 1.
	 */
	public int getNumCol()
	{
		int ret = 1;
		if(g_data.pageMsgIndex.currentMode == 16) ret = 4;
		else if(g_data.pageMsgIndex.currentMode == 9) ret = 3;
		else if(g_data.pageMsgIndex.currentMode == 4) ret = 2;
		return ret;
	}

	/**
	 * Sets up the page each time Show runs: the native view target, content view, band sizes from
	 * the display metrics, tile labels, the adapter, the first camera start when backFlag is
	 * false, and the stream poller.
	 */
	private void InitInterface(boolean backFlag)
	{
		JniFun.setPBNoView();
		JniFun.setView();
		((Activity)m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		PlaybackWindow.SetBtnStatus(!(g_data.streamMode == g_data.O_TO_MAINCONTROL_B), m_ChgStreamButton, R.drawable.hd, R.drawable.sd);
		PlaybackWindow.SetBtnStatus(g_data.highSpeedBallMode, m_ctlButton, R.drawable.ctl_no, R.drawable.ctl);
		PlaybackWindow.SetBtnStatus(!g_data.fourXEEFlag, m_EEButton, R.drawable.ee, R.drawable.ee_d);
		((Activity)m_Context).setContentView(m_FourViewLayout);
		g_data.actualCamNum = JniFun.getCamNum(g_data.servId, g_data.devId, g_data.actualCamIndex);
		data.currentLayout = m_FourViewLayout;
		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(m_RealMetrics);
		m_StatusHeight = getStatusHeight(m_Context);
		BUTTON_WIDTH = m_RealMetrics.widthPixels / 4;
		int ScreenWidth = m_RealMetrics.widthPixels;
		int ScreenHeight = m_RealMetrics.heightPixels;
		// Fixed bands take (50*3+20) dp. At density 2.0 on a 1080x1920 screen with a 48 px status
		// bar, they take 340 px, each spacer gets (1920-1080-340-48)/2 = 226 px, and m_OffTop is
		// 100+226 = 326.
		int OthHeight = (int)( (TITLE_HEIGHT*3+20)*m_Context.getResources().getDisplayMetrics().density + 0.5f);
		m_blankHeight = (ScreenHeight - ScreenWidth - OthHeight - m_StatusHeight) / 2;
		m_OffTop = (int)(TITLE_HEIGHT*m_Context.getResources().getDisplayMetrics().density + 0.5f) + m_blankHeight;
		PlaybackWindow.SetViewSize(m_FullWindowLayout[1],-1,m_blankHeight);
		PlaybackWindow.SetViewSize(m_FullWindowLayout[2],-1,m_blankHeight);
		// The bottom bar is six quarter-width buttons wide, more than the screen, and is scrolled
		// by m_ButtonScroll.
		PlaybackWindow.SetViewSize(m_FullWindowLayout[4], ScreenWidth / 4 * 6, -1);
		// The video area is square, as tall as the screen is wide, which is why ScreenWidth was
		// subtracted for the spacers.
		PlaybackWindow.SetViewSize(m_FullWindowLayout[6], -1, ScreenWidth);
		PlaybackWindow.SetViewSize(m_ShootPic, BUTTON_WIDTH, -1);
		PlaybackWindow.SetViewSize(m_VoiceButton, BUTTON_WIDTH, -1);
		PlaybackWindow.SetViewSize(m_ctlButton, BUTTON_WIDTH, -1);
		PlaybackWindow.SetViewSize(m_ChgStreamButton, BUTTON_WIDTH, -1);
		PlaybackWindow.SetViewSize(m_EEButton, BUTTON_WIDTH, -1);
		PlaybackWindow.SetViewSize(m_SpeakButton, BUTTON_WIDTH, -1);
		m_RecButton.setVisibility(View.GONE);
		mRecBtn.setVisibility(View.GONE);
		if(g_data.highSpeedBallMode) m_PTZ.setVisibility(View.VISIBLE);
		else m_PTZ.setVisibility(View.GONE);
		m_SetPointLayout.setVisibility(View.GONE);
		m_VPointSetLayout.setVisibility(View.GONE);
		m_HPointSetLayout.setVisibility(View.GONE);
		// Every slot starts with an empty name (no video) and "-1.-1" as its device/channel pair,
		// then the first OsdCollect.length slots get "device name  -  channel name" and
		// "devId.osdNo".
		ArrayList<String> OsdsName = new ArrayList<String>();
		ArrayList<String> DevIdOsdId = new ArrayList<String>();
		for(int i = 0; i < data.MAX_SCREEN; i++)
		{
			OsdsName.add("");
			DevIdOsdId.add("-1.-1");
		}
		for(int i = 0; i < g_data.OsdCollect.length; i++)
		{
			if( i < g_data.OsdCollect.length )
			{
				String OsdText = JniFun.getCamOsdText(g_data.servId, g_data.OsdCollect.devIds[i], g_data.OsdCollect.osdNO[i]);
				if(OsdText.length() == 0) 
					OsdText = m_Context.getResources().getString(R.string.osd) + (g_data.OsdCollect.osdNO[i] + 1);
				String DvrNameStr = JniFun.getDvrOsdText(g_data.servId, g_data.OsdCollect.devIds[i]);
				if(DvrNameStr.length() == 0)
					DvrNameStr = data.STAN_PRE_NAME + (g_data.OsdCollect.devIds[i] + 1);
				OsdText = DvrNameStr + "  -  " + OsdText;
				OsdsName.set(i, OsdText);
				DevIdOsdId.set(i, g_data.OsdCollect.devIds[i] + "." + g_data.OsdCollect.osdNO[i]);
			}
		}
		// Each tile's m_scrId is its slot index, which ShowCurVideo, GetScreenId and the stream
		// poll use as the native screen id.
		for(int i = 0; i < data.MAX_SCREEN; i++)
		{
			RelativeLayout itemLayout = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.video, null);
			YuvSurfaceView video = (YuvSurfaceView)itemLayout.findViewById(R.id.video_view);
			video.m_scrId = i;
			TextView OsdTxt = (TextView)itemLayout.findViewById(R.id.channel_txt);
			TextView devOsdIdTxt = (TextView)itemLayout.findViewById(R.id.devid_osdid);
			OsdTxt.setText(OsdsName.get(i));
			devOsdIdTxt.setText(DevIdOsdId.get(i));
			m_AllVideoList.add(itemLayout);
		}
		// A new adapter is made only on a fresh entry; with backFlag true the static adapter from
		// before is attached again, with its tiles and order.
		if(!backFlag) m_GridAdapter = new GridAdapter(m_Context, m_AllPreViewVideo, m_AllVideoList);
		m_AllPreViewVideo.setAdapter(m_GridAdapter);
		m_AllPreViewVideo.SetOffTop(m_OffTop);
		if(!backFlag)
		{
			// Picks the smallest grid that fits the channels: up to 4 gives 2 columns, 5 to 9 give
			// 3, 10 to 16 give 4; above 16 no branch runs and m_LastNumCol keeps its previous
			// value.
			if(g_data.OsdCollect.length <= 4)
			{ 
				m_LastNumCol = 2;
				m_4Cut.setImageResource(R.drawable.c4_d);
				m4CutBtn.setImageResource(R.drawable.c4_d);
			}
			else if(g_data.OsdCollect.length > 4 && g_data.OsdCollect.length <= 9)
			{ 
				m_LastNumCol = 3;
				m_9Cut.setImageResource(R.drawable.c9_d);
				m9CutBtn.setImageResource(R.drawable.c9_d);
			}
			else if(g_data.OsdCollect.length <= 16)
			{	
				m_LastNumCol = 4;
				m_16Cut.setImageResource(R.drawable.c16_d);
				m16CutBtn.setImageResource(R.drawable.c16_d);
			}
			// A fresh entry always starts on page 0 with the first tile selected; lastVideoIndex
			// counts the channels and bounds SetPageMsg.
			g_data.pageMsgIndex.allPages = 1;
			g_data.pageMsgIndex.currentMode = m_LastNumCol * m_LastNumCol;
			g_data.pageMsgIndex.currentPageIndex = 0;
			g_data.pageMsgIndex.currentSelIndex  = 1;
			g_data.pageMsgIndex.lastVideoIndex   = g_data.OsdCollect.length;
			// The red selection frame is applied 100 ms later, not at once.
			m_AllPreViewVideo.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					m_AllPreViewVideo.SetSelPosBackgroundRed(m_GridAdapter, g_data.pageMsgIndex.currentSelIndex-1);
				}
			}, 100);
			// Starts every channel in OsdCollect in a single native call.
			JniFun.startCam(g_data.servId, g_data.OsdCollect.devIds, g_data.OsdCollect.osdNO);
			m_AllPreViewVideo.setNumColumns(m_LastNumCol);
			m_GridAdapter.Set4916(m_LastNumCol*m_LastNumCol);
			SetNodeSel(g_data.pageMsgIndex);
		}
		m_Flipper.setFocusable(true);
		// Overlays start visible only when PlaybackWindow.IfVOrientation is false; otherwise they
		// stay hidden until a tap calls ShowOperDialog.
		if(!PlaybackWindow.IfVOrientation(m_Context))
		{
			m_PageIndexLayout.setVisibility(View.VISIBLE);
			m_ModeLayout.setVisibility(View.VISIBLE);
			m_BtnLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_PageIndexLayout.setVisibility(View.GONE);
			m_ModeLayout.setVisibility(View.GONE);
			m_BtnLayout.setVisibility(View.GONE);
		}
		StartDetectStream();
	}

	/**
	 * The polling thread refreshes m_CurrentStreamArray from native code, sleeps 10 s and posts a
	 * message; the handler, created on the calling thread's looper, then paints each tile black
	 * unless its screen reads 128, in which case the tile is made transparent. Each call starts
	 * another polling thread and replaces m_StreamHandler.
	 */
	private void StartDetectStream()
	{
		m_StreamHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if ( msg.what == (0x112) )
				{
					for(int i = 0; i < data.MAX_SCREEN; i++)
					{
						// An exception on one tile is dropped so the remaining tiles are still
						// painted.
						try
						{
							YuvSurfaceView video = (YuvSurfaceView)m_GridAdapter.mVideos.get(i).findViewById(R.id.video_view);
							if(m_CurrentStreamArray[video.m_scrId] != 128)
							{
									video.setBackgroundColor(Color.BLACK);
									m_GridAdapter.notifyDataSetChanged();
							}
							else
							{
									video.setBackgroundColor(Color.TRANSPARENT);
									System.gc();
							}
						}
						catch(Exception e){}
					}
				}
			}
		};
		new Thread()
		{
			@Override
			public void run()
			{
				// Polling continues while the grid is on screen or the app is in the background,
				// and stops after the first check made in neither state.
				while(m_AllPreViewVideo.isShown() || g_data.appInBack)
				{
					m_CurrentStreamArray = JniFun.checkAcitive();
					try
					{
						Thread.sleep(10000);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					Message m  = new Message();
					m.what = 0x112;
					m_StreamHandler.sendMessage(m);
				}
			}
		}
		.start();
	}

	/**
	 * Reads the status bar height as the top of the window's visible frame; when that is 0 it
	 * reads status_bar_height from the internal dimen class by reflection, and if that fails the
	 * result stays 0.
	 */
	public static int getStatusHeight(Context context)
	{
		int statusHeight = 0;
		Rect visibleFrame = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		statusHeight = visibleFrame.top;
		if(0 == statusHeight)
		{
			try
			{
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenObject = dimenClass.newInstance();
				int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
				statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Runs after each release and judges it 400 ms later on the UI thread, using the shared tap
	 * times as they are then. For a double tap, with ups at 1000 and 1250 ms, both pending checks
	 * read a 250 ms gap, so m_TouchCount goes 0 to 1 and then back to 0 with one toggle of the
	 * single view. A lone tap that moved less than MAX_DISTANCE toggles the overlays instead.
	 */
	public void DistinctClick()
	{
		m_LastTouchTime = m_CurrentTouchTime;
		m_CurrentTouchTime = System.currentTimeMillis();
		// Created on the calling thread, so the check runs where the views may be touched.
		final Handler runHand = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == MSG_FLAG)
				{
					if(m_CurrentTouchTime - m_LastTouchTime < DOUBLE_TOUCH_TIME_LIMIT && m_PreVideoNo == m_VideoNo) 
					{
						if( !(g_data.fourXEEFlag || g_data.highSpeedBallMode) && ItemHasVideo(m_GridAdapter, g_data.pageMsgIndex) )
						{
							if(m_TouchCount == 0)
								m_TouchCount = 1;
							else if(m_TouchCount == 1)
							{
								if(g_data.highSpeedBallMode) return;
								m_TouchCount = 0;
								if(!(g_data.highSpeedBallMode || g_data.fourXEEFlag)) // Judge whether in Enlarge and PTZ state
								{
									// Entering the single view clears the highlight from all
									// layout buttons; leaving it highlights the m_LastNumCol
									// button again and resets the stream images to sd.
									if(!g_data.fullFlag)
									{
										g_data.fullFlag = true;
										DisappearOtherVideo();
										m_4Cut.setImageResource(R.drawable.c4);
										m4CutBtn.setImageResource(R.drawable.c4);
										m_9Cut.setImageResource(R.drawable.c9);
										m9CutBtn.setImageResource(R.drawable.c9);
										m_16Cut.setImageResource(R.drawable.c16);
										m16CutBtn.setImageResource(R.drawable.c16);
									}
									else if(g_data.fullFlag)
									{
										g_data.fullFlag = false;
										ShowAllVideos(m_LastNumCol);
										if(m_LastNumCol == 2) 
										{
											m_4Cut.setImageResource(R.drawable.c4_d);
											m4CutBtn.setImageResource(R.drawable.c4_d);
										}
										else if(m_LastNumCol == 3)
										{
											m_9Cut.setImageResource(R.drawable.c9_d);
											m9CutBtn.setImageResource(R.drawable.c9_d);
										}
										else if(m_LastNumCol == 4)
										{
											m_16Cut.setImageResource(R.drawable.c16_d);
											m16CutBtn.setImageResource(R.drawable.c16_d);
										}
										m_ChgStreamButton.setImageResource(R.drawable.sd);
										mStreamBtn.setImageResource(R.drawable.sd);
									}
								}
							}
						}
					}
					else
						if( PlaybackWindow.CalculateDistance(m_EndPoint, m_StartPoint) < MAX_DISTANCE)
							ShowOperDialog();
				}
			}
		};
		new Thread()
		{
			@Override
			public void run()
			{
				// Runs once: a single delayed message per release.
				for (int i = 0; i < 1; i++)
				{
					try
					{
						Thread.sleep(DOUBLE_TOUCH_TIME_LIMIT);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					Message message =  new Message();
					message.what = MSG_FLAG;
					runHand.sendMessage(message);
				}
			}
		}.start();
	}
	
	/**
	 * Native screen id of the selected tile, taken from its view rather than from the flat index,
	 * since the two can differ.
	 */
	private int GetScreenId()
	{
		int realID = g_data.pageMsgIndex.currentSelIndex + g_data.pageMsgIndex.currentMode*g_data.pageMsgIndex.currentPageIndex - 1;
		YuvSurfaceView video = (YuvSurfaceView)m_GridAdapter.mVideos.get(realID).findViewById(R.id.video_view);
		return video.m_scrId;
	}
	
	/**
	 * Clears the zoom counters and, when either recorded end point has both coordinates non-zero,
	 * clears all four points and stops the zoom on the selected channel; an end point with a 0
	 * coordinate sends no stop.
	 */
	public void Stop()
	{
		m_decreaseMoveCount = 0;
		m_enlargeMoveCount = 0;
		if( (m_EndPoint.x != 0 && m_EndPoint.y != 0) || (m_endPointC.x != 0 && m_endPointC.y != 0) )
		{
			m_StartPoint = new Point();
			m_EndPoint = new Point(); 
			m_startPointC = new Point(); 
			m_endPointC = new Point();  
			String []devIdOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex);
			JniFun.stopZoomOperation(g_data.servId, Integer.parseInt(devIdOsdNo[0]), Integer.parseInt(devIdOsdNo[1]));
		}
	}
	
	public void DisappearOtherVideo()
	{
		m_AllPreViewVideo.mHandler.removeCallbacks(m_AllPreViewVideo.mLongClickRunnable);  // cancel a pending long click
		// SetPageMsg(1) shows the selected tile alone, so GetScreenId below still finds it at the
		// new page position.
		SetPageMsg(1);        	                   // show only the selected video
		ShowTxt(true);         	                   // show txt
		JniFun.zoomScreen(GetScreenId());
	}

	/**
	 * Returns to an oriNumCol-column grid, which also restores the standard stream and native zoom
	 * 0; callers update mStreamBtn themselves.
	 */
	public void ShowAllVideos(int oriNumCol)
	{
		SetPageMsg(oriNumCol);
		ShowTxt(false);
		m_ChgStreamButton.setImageResource(R.drawable.sd);
		g_data.streamMode = g_data.O_TO_MAINCONTROL_S;
		JniFun.zoomScreen(0);
	}

	/**
	 * Hides bands 0 to 4 and the button strip, turns on the window's full-screen flag, and makes
	 * the whole display the base enlarge size with the grid offset at 0. An enlarged tile is reset
	 * to fill it, and the overlays are shown with a fresh hide timer.
	 */
	public void FullWindowShowVideo()
	{
		if(g_data.highSpeedBallMode)
		{
			m_VPointSetLayout.setVisibility(View.GONE);
			m_HPointSetLayout.setVisibility(View.GONE);
		}
		m_Handler.removeCallbacks(TimeRunnable);
		m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME);
		for(int i = 0; i < 5; i++)
		{
			m_FullWindowLayout[i].setVisibility(View.GONE);
		}
		((Activity)m_Context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_ButtonScroll.setVisibility(View.GONE);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		InitFrameLayout(dm.widthPixels, dm.heightPixels);
		m_AllPreViewVideo.SetOffTop(0);
		if(g_data.fourXEEFlag)
		{
			RelativeLayout itemLayout = (RelativeLayout)m_AllPreViewVideo.getChildAt(0).findViewById(R.id.video_item);
			SetLayoutSizeAndOffset(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 0, itemLayout);
		}
		m_PageIndexLayout.setVisibility(View.VISIBLE);
		if(!g_data.fourXEEFlag && !g_data.highSpeedBallMode) m_ModeLayout.setVisibility(View.VISIBLE);
		else m_ModeLayout.setVisibility(View.GONE);
		m_BtnLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the overlays; handlers usually remove it before posting it again so that one delay
	 * runs at a time.
	 */
	private Runnable TimeRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			m_PageIndexLayout.setVisibility(View.GONE);
			m_ModeLayout.setVisibility(View.GONE);
			m_BtnLayout.setVisibility(View.GONE);
			m_HPointSetLayout.setVisibility(View.GONE);
		}
		
	};
	
	/**
	 * Works only when PlaybackWindow.IfVOrientation is false and the tap stayed on the same tile:
	 * it hides the overlays if shown, otherwise shows them (with the mode buttons only outside
	 * enlarge and PTZ) and starts the hide timer.
	 */
	public void ShowOperDialog()
	{
		if( !PlaybackWindow.IfVOrientation(m_Context) && m_PreVideoNo == m_VideoNo)
		{
			if(m_PageIndexLayout.isShown())
			{
				m_PageIndexLayout.setVisibility(View.GONE);
				m_ModeLayout.setVisibility(View.GONE);
				m_BtnLayout.setVisibility(View.GONE);
				m_HPointSetLayout.setVisibility(View.GONE);
				m_Handler.removeCallbacks(TimeRunnable);
			}
			else
			{
				m_PageIndexLayout.setVisibility(View.VISIBLE);
				m_BtnLayout.setVisibility(View.VISIBLE);
				if(!g_data.fourXEEFlag && !g_data.highSpeedBallMode) m_ModeLayout.setVisibility(View.VISIBLE);
				else m_ModeLayout.setVisibility(View.GONE);
				if(g_data.highSpeedBallMode) m_HPointSetLayout.setVisibility(View.GONE);
				m_Handler.removeCallbacks(TimeRunnable);
				m_Handler.postDelayed(TimeRunnable, data.KEEP_TIME);
			}
		}
	}
	/**
	 * Undoes FullWindowShowVideo: it clears the full-screen flag, restores bands 0 to 4,
	 * recomputes the spacers with the same formula as InitInterface, and refreshes every toggle
	 * image from the shared flags. Overlays start hidden.
	 */
	public void ResumeWindow()
	{
		WindowManager.LayoutParams layoutParams = ((Activity)m_Context).getWindow().getAttributes();
		layoutParams.flags &=
		( ~WindowManager.LayoutParams.FLAG_FULLSCREEN );
		m_Handler.removeCallbacks(TimeRunnable);
		((Activity)m_Context).getWindow().setAttributes(layoutParams);
		for(int i = 0; i < 5; i++) m_FullWindowLayout[i].setVisibility(View.VISIBLE);
		DisplayMetrics realMetrics = new DisplayMetrics();
		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(realMetrics);
		int ScreenWidth = realMetrics.widthPixels;
		int ScreenHeight = realMetrics.heightPixels;
		int otherHeight = (int)( (TITLE_HEIGHT*3+20)*m_Context.getResources().getDisplayMetrics().density + 0.5f);
		m_StatusHeight = getStatusHeight(m_Context);
		m_blankHeight = (ScreenHeight - (ScreenWidth + otherHeight + m_StatusHeight)) / 2;
		PlaybackWindow.SetViewSize(m_FullWindowLayout[1],-1,m_blankHeight);
		PlaybackWindow.SetViewSize(m_FullWindowLayout[2],-1,m_blankHeight);
		PlaybackWindow.SetBtnStatus(!(g_data.streamMode == g_data.O_TO_MAINCONTROL_B), m_ChgStreamButton, R.drawable.hd, R.drawable.sd);
		PlaybackWindow.SetBtnStatus(g_data.voiceStatus, m_VoiceButton, R.drawable.no_voice, R.drawable.voice);
		PlaybackWindow.SetBtnStatus(g_data.highSpeedBallMode, m_ctlButton, R.drawable.ctl_no, R.drawable.ctl);
		PlaybackWindow.SetBtnStatus(!g_data.fourXEEFlag, m_EEButton, R.drawable.ee, R.drawable.ee_d);
		PlaybackWindow.SetBtnStatus(g_data.SpeakOn, m_SpeakButton, R.drawable.speak_d, R.drawable.speak);
		m_ButtonScroll.setVisibility(View.VISIBLE);
		// After 500 ms, once the layout has settled, and only if the content band is no wider than
		// the display, the buttons are resized and the base enlarge size is taken from the grid's
		// real size; an enlarged tile is reset to it.
		m_AllPreViewVideo.postDelayed(new Runnable()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				DisplayMetrics dm = new DisplayMetrics();
				((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				if(m_FullWindowLayout[5].getWidth() <= dm.widthPixels)
				{
					BUTTON_WIDTH = dm.widthPixels / 4;
					PlaybackWindow.SetViewSize(m_FullWindowLayout[4], BUTTON_WIDTH * 6, -1);
					PlaybackWindow.SetViewSize(m_ShootPic, BUTTON_WIDTH, -1);
					PlaybackWindow.SetViewSize(m_VoiceButton, BUTTON_WIDTH, -1);
					PlaybackWindow.SetViewSize(m_ctlButton, BUTTON_WIDTH, -1);
					PlaybackWindow.SetViewSize(m_ChgStreamButton, BUTTON_WIDTH, -1);
					PlaybackWindow.SetViewSize(m_EEButton, BUTTON_WIDTH, -1);
					PlaybackWindow.SetViewSize(m_SpeakButton, BUTTON_WIDTH, -1);
					PlaybackWindow.SetViewSize(m_RecButton, 0, -1);
					InitFrameLayout(m_AllPreViewVideo.getWidth(), m_AllPreViewVideo.getHeight());
					if(g_data.fourXEEFlag)
					{
						RelativeLayout itemLayout = (RelativeLayout)m_AllPreViewVideo.getChildAt(0).findViewById(R.id.video_item);
						SetLayoutSizeAndOffset(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 0, itemLayout);
					}
				}
			}
			
		}, 500);
		m_AllPreViewVideo.SetOffTop(m_OffTop);
		m_PageIndexLayout.setVisibility(View.GONE);
		m_ModeLayout.setVisibility(View.GONE);
		m_BtnLayout.setVisibility(View.GONE);
		if(g_data.highSpeedBallMode)
		{
			m_HPointSetLayout.setVisibility(View.GONE);
			m_VPointSetLayout.setVisibility(View.GONE);
		}
		if(!g_data.fourXEEFlag && !g_data.highSpeedBallMode) SetBtnShow(true);
		else SetBtnShow(false);

	}
	
	/**
	 * Flips views on a swipe shorter than 500 ms that travels more than a third of the display
	 * width horizontally (360 px on a 1080 px screen): rightward shows the previous view and
	 * leftward the next.
	 */
	public void SwitchOneView(long startTime, long endTime)
	{
		int XMoveLimit = m_RealMetrics.widthPixels / 3;
		if(endTime - startTime < 500)
		{
			if (m_EndPoint.x - m_StartPoint.x > XMoveLimit)
			{
				m_Flipper.setOutAnimation(m_RightOut);
				m_Flipper.setInAnimation(m_RightIn);
				m_Flipper.showPrevious();
			}
			else if (m_EndPoint.x - m_StartPoint.x < -XMoveLimit)
			{
				m_Flipper.setOutAnimation(m_LeftOut);
				m_Flipper.setInAnimation(m_LeftIn);
				m_Flipper.showNext();
			}
		}
	}
	
	/**
	 * Pages the grid on the same quick-swipe rule as SwitchOneView. Swiping past the first or last
	 * page clamps the index and returns without animating. A valid page change rebinds the
	 * adapter, updates the dots and native screens in the grid or the text and native zoom in the
	 * single view, and moves the selection to the page's first tile.
	 */
	public void SwitchMultiView(long startTime, long endTime)
	{
		int XMoveLimit = m_RealMetrics.widthPixels / 3;
		if(endTime - startTime < 500)
		{
			if(m_EndPoint.x - m_StartPoint.x > XMoveLimit)
			{
				g_data.pageMsgIndex.currentPageIndex --;
    			if(g_data.pageMsgIndex.currentPageIndex < 0) { g_data.pageMsgIndex.currentPageIndex = 0; return; }
				m_Flipper.setOutAnimation(m_RightOut);
				m_Flipper.setInAnimation(m_RightIn);
				m_Flipper.showPrevious();
				m_AllPreViewVideo.setAdapter(m_GridAdapter);
				if(m_GridAdapter.mCount != 1)
				{
					SetNodeSel(g_data.pageMsgIndex);
					ShowCurVideo(g_data.pageMsgIndex);
				}
				else
				{
					String str = (g_data.pageMsgIndex.currentPageIndex + 1) + "/" + g_data.pageMsgIndex.allPages;
					m_IndexTxt.setText(str);
					m_PopupTxt.setText(str);
					// Uses the selection from before the reset to 1 below.
					int realID = g_data.pageMsgIndex.currentSelIndex + g_data.pageMsgIndex.currentMode*g_data.pageMsgIndex.currentPageIndex - 1;
					YuvSurfaceView video = (YuvSurfaceView)m_GridAdapter.mVideos.get(realID).findViewById(R.id.video_view);
					JniFun.zoomScreen(video.m_scrId);
					JniFun.switchStream(g_data.streamMode, video.m_scrId);
				}
				g_data.pageMsgIndex.currentSelIndex = 1;
				m_AllPreViewVideo.SetSelPosBackgroundRed(m_GridAdapter, g_data.pageMsgIndex.currentSelIndex-1);
			}
			else if(m_EndPoint.x - m_StartPoint.x < -XMoveLimit) 
			{
				g_data.pageMsgIndex.currentPageIndex ++;
    			if(g_data.pageMsgIndex.currentPageIndex >= g_data.pageMsgIndex.allPages) { g_data.pageMsgIndex.currentPageIndex = g_data.pageMsgIndex.allPages - 1; return; }
				m_Flipper.setOutAnimation(m_LeftOut);
				m_Flipper.setInAnimation(m_LeftIn);
				m_Flipper.showNext();
				m_AllPreViewVideo.setAdapter(m_GridAdapter);
				if(m_GridAdapter.mCount != 1)
				{
					SetNodeSel(g_data.pageMsgIndex);
					ShowCurVideo(g_data.pageMsgIndex);
				}
				else
				{
					String str = (g_data.pageMsgIndex.currentPageIndex + 1) + "/" + g_data.pageMsgIndex.allPages;
					m_IndexTxt.setText(str);
					m_PopupTxt.setText(str);
					int realID = g_data.pageMsgIndex.currentSelIndex + g_data.pageMsgIndex.currentMode*g_data.pageMsgIndex.currentPageIndex - 1;
					YuvSurfaceView video = (YuvSurfaceView)m_GridAdapter.mVideos.get(realID).findViewById(R.id.video_view);
					JniFun.zoomScreen(video.m_scrId);
					JniFun.switchStream(g_data.streamMode, video.m_scrId);
				}
				g_data.pageMsgIndex.currentSelIndex = 1;
				m_AllPreViewVideo.SetSelPosBackgroundRed(m_GridAdapter, g_data.pageMsgIndex.currentSelIndex-1);
			}
		}
	}
	
	private void ShowMsg(String ShowInfo)
	{
		Toast.makeText(m_Context,ShowInfo, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Covers the tile with a white view of its current size and removes it 100 ms later.
	 */
	public static void TakePhotoFlash(Context context, RelativeLayout layout)
	{
		final RelativeLayout flashLayout = new RelativeLayout(context);
		flashLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layout.getWidth(), layout.getHeight());
		flashLayout.setLayoutParams(lp);
		flashLayout.setVisibility(View.VISIBLE);
		layout.addView(flashLayout);
		layout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				layout.removeView(flashLayout);
			}

		}, 100);
	}
	
	/**
	 * Starts audio on the selected tile when it has video and remembers its device id; stopping
	 * uses that remembered id, and with voiceStatus set but no id recorded nothing changes.
	 */
	private void VoiceCtlFunc()
	{
		if(!g_data.voiceStatus)
		{
			if( ItemHasVideo(m_GridAdapter, g_data.pageMsgIndex) )
			{
				g_data.voiceStatus = true;
				m_VoiceButton.setImageResource(R.drawable.voice);
				mAudioBtn.setImageResource(R.drawable.voice);
				String [] devIDOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex);
				JniFun.startAudio(g_data.servId, Integer.parseInt(devIDOsdNo[0]), Integer.parseInt(devIDOsdNo[1]));
				m_LastAudio = Integer.parseInt(devIDOsdNo[0]);
			}
		}
		else if(g_data.voiceStatus && m_LastAudio != -1)
		{
			g_data.voiceStatus = false;
			JniFun.stopAudio(g_data.servId, m_LastAudio);
			m_LastAudio = -1;
			m_VoiceButton.setImageResource(R.drawable.no_voice);
			mAudioBtn.setImageResource(R.drawable.no_voice);
		}
	}
	/**
	 * Toggles two-way talk only when the selected tile has video; starting passes only the channel
	 * number, the second part of the pair.
	 */
	private void SpeakCtlFunc()
	{
		if( ItemHasVideo(m_GridAdapter, g_data.pageMsgIndex) )
		{
			if(!g_data.SpeakOn)
			{
				g_data.SpeakOn = true;
				m_SpeakButton.setImageResource(R.drawable.speak);
				mSpeakBtn.setImageResource(R.drawable.speak);
				String [] devIDOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex);
				JniFun.startTalk(g_data.servId, Integer.parseInt(devIDOsdNo[1]));
			}
			else
			{
				g_data.SpeakOn = false;
				JniFun.stopTalk();
				m_SpeakButton.setImageResource(R.drawable.speak_d);
				mSpeakBtn.setImageResource(R.drawable.speak_d);
			}
		}	
	}
	
	/**
	 * Splits the selected tile's "devId.osdNo" label into two strings; empty slots give "-1" and
	 * "-1". The dot is escaped because split takes a regular expression.
	 */
	public static String [] GetDevIdOsdNo(data.pageMsgClass pageInfo)
	{
		int realId = pageInfo.currentSelIndex + pageInfo.currentMode*pageInfo.currentPageIndex - 1;
		TextView devIdOsdId = (TextView)m_GridAdapter.mVideos.get(realId).findViewById(R.id.devid_osdid);
		return devIdOsdId.getText().toString().split("\\.");
	}
	
	/**
	 * true sends zoom-out and false zoom-in, and both set m_sendFlag so the move handler sends
	 * nothing more until ACTION_UP or Stop.
	 */
	private void ZoomFunc(boolean ZoomOut)
	{
		String [] devIdOsdNo = GetDevIdOsdNo(g_data.pageMsgIndex);
		if(ZoomOut) JniFun.startZoomOutOperation(g_data.servId, Integer.parseInt(devIdOsdNo[0]), Integer.parseInt(devIdOsdNo[1]));
		else JniFun.startZoomInOperation(g_data.servId, Integer.parseInt(devIdOsdNo[0]), Integer.parseInt(devIdOsdNo[1]));
		m_sendFlag = true;
	}
	
	/**
	 * Called when the touched tile changes: running audio is stopped for devId and started again
	 * for the selected tile through VoiceCtlFunc, and running talk is switched off, all only when
	 * the selected tile has video.
	 */
	public void VoiceSpeakFunc(int devId)
	{
		if( ItemHasVideo(m_GridAdapter, g_data.pageMsgIndex) )
		{
			if(g_data.voiceStatus)
			{
				JniFun.stopAudio(g_data.servId, devId);
				g_data.voiceStatus = false;
				VoiceCtlFunc();
			}
			if(g_data.SpeakOn)
			{
				SpeakCtlFunc();
			}
		}
	}
}
