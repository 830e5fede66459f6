/*
 * Shows a translucent playback control bar as a popup at the bottom of the screen, with a
 * scrollable one-day timeline and buttons for pause/resume, sound, snapshot and restoring the
 * video size. Its state lives on the shared application object g_data. Show must be called first:
 * it sizes the views, creates the popup in g_data.viewOperDlg, syncs the button images with the
 * g_data flags and calls m_Pb.runtime. Touches on the bar and its buttons go through one listener
 * into SwitchCaseFunc, which tells a tap from a drag: a tap runs the button's action, and a drag
 * moves the popup. Releasing the timeline turns its scroll position into seconds and asks the
 * native layer to jump playback there.
 */
package com.obvemex.freeeye.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;
import com.obvemex.freeeye.preview.FourX;

public class TouchOutsideDialog {
	/**
	 * Mode codes passed from btnClickListener to SwitchCaseFunc; a view matching none of them
	 * keeps mode 0, which still drags but does nothing on release.
	 */
	final int EE_MODE = 1;
	final int AUDIO_MODE = 2;
	final int PHOTO_MODE = 3;
	final int STATUS_MODE = 4;
	final int BACK_MODE = 5;
	RelativeLayout m_OperLayout;
	RelativeLayout m_BackLayout;
	RelativeLayout m_ChgTimeLayout;
	RelativeLayout m_BtnLayout;
	RelativeLayout m_flashParentLayout;
	ImageView m_CutPicButton;
	ImageView m_VoiceButton;
	ImageView m_ChgButton;
	ImageView m_EEButton;
	HorizontalScrollView m_Hs;
	MyTextView m_View;
	HScrollView m_SView;
	PlaybackWindow m_Pb;
	int m_Width;
	int m_Height;
	/**
	 * Current popup offset from its bottom-center anchor while dragging; it is not clamped until
	 * the finger lifts.
	 */
	int m_OffsetX;
	int m_OffsetY;
	/**
	 * Offset the popup rested at when the last drag ended; each new drag adds its finger movement
	 * to it.
	 */
	int m_FoundationX;
	int m_FoundationY;
	float m_diaphaneity;
	/**
	 * Stays true until a move travels more than 5 px from the touch-down point, and on release it
	 * decides between running the button action and ending a drag.
	 */
	boolean m_RetFlag;
	Context m_Context;
	Point m_StartPoint;
	data g_data;

	/**
	 * The context must be an Activity whose Application is data, because the casts here and the
	 * display metrics lookup later depend on it.
	 */
	public TouchOutsideDialog(Context context) {
		m_Context = context;
		m_OperLayout = (RelativeLayout) LayoutInflater.from(m_Context).inflate(
				R.layout.back_oper_x, null);

		m_BackLayout = (RelativeLayout) m_OperLayout
				.findViewById(R.id.playback_oper_layout);
		m_Width = 0;
		m_Height = 0;
		m_OffsetX = 0;
		m_OffsetY = 0;
		m_FoundationX = 0;
		m_FoundationY = 0;
		m_RetFlag = true;
		m_StartPoint = new Point();
		g_data = (data) ((Activity) m_Context).getApplication();

		m_ChgTimeLayout = (RelativeLayout) m_OperLayout
				.findViewById(R.id.change_time_f);
		m_BtnLayout = (RelativeLayout) m_OperLayout
				.findViewById(R.id.back_oper_f);
		m_ChgButton = (ImageView) m_OperLayout.findViewById(R.id.chg_oper_b_f);
		m_CutPicButton = (ImageView) m_OperLayout.findViewById(R.id.pic_oper_f);
		m_VoiceButton = (ImageView) m_OperLayout
				.findViewById(R.id.voice_oper_b_f);
		m_EEButton = (ImageView) m_OperLayout.findViewById(R.id.ee_oper_b_f);
		m_View = (MyTextView) m_OperLayout.findViewById(R.id.def_text_f);
		m_Hs = (HorizontalScrollView) m_OperLayout.findViewById(R.id.scro_f);
		m_SView = (HScrollView)m_OperLayout.findViewById(R.id.def_scro_f);
		m_diaphaneity = 0.8f;
		m_Pb = new PlaybackWindow(m_Context);
	}

	/**
	 * Builds and shows the popup first, then routes the bar and each button through the shared
	 * tap/drag listener and the timeline through its own listener.
	 */
	public void Show(int dlgWidth, int dlgHeight, RelativeLayout flashLayout) {
		InitInterface(dlgWidth, dlgHeight, flashLayout);
		
		m_BackLayout.setOnTouchListener(btnClickListener);
		m_CutPicButton.setOnTouchListener(btnClickListener);
		m_ChgButton.setOnTouchListener(btnClickListener);
		m_VoiceButton.setOnTouchListener(btnClickListener);
		m_EEButton.setOnTouchListener(btnClickListener);
		
		m_Hs.setOnTouchListener(timeCtrTouchListener);
	}

	private void SwitchCaseFunc(MotionEvent event, int mode) {
		Point movePoint = null;
		float distance = 0;
		switch (event.getAction()) {
		// Raw screen coordinates are used so the start point stays valid while the popup itself
		// moves under the finger.
		case MotionEvent.ACTION_DOWN:
			m_StartPoint = PlaybackWindow.getPoint((int) event.getRawX(),
					(int) event.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			// A release after a drag only clamps and stores the new position; the button action
			// runs only when the gesture stayed within 5 px.
			if (m_RetFlag == false) {
				m_RetFlag = true;
				CorrectOffsetXY();
			} else {
				if (mode == EE_MODE) {
					ResetVideoToOri();
				} else if (mode == AUDIO_MODE) {
					ChgVoiceFunc();
				} else if (mode == STATUS_MODE) {
					ChgStatusFunc();
				} else if (mode == PHOTO_MODE) {
					m_CutPicButton.setImageResource(R.drawable.shoot_photo_d);
					// The pressed image is shown for 100 ms as feedback, then the normal image is
					// restored on the UI thread.
					m_CutPicButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							m_CutPicButton
									.setImageResource(R.drawable.shoot_photo);
						}
					}, 100);
					CutPicFunc();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			movePoint = PlaybackWindow.getPoint((int) event.getRawX(),
					(int) event.getRawY());
			distance = PlaybackWindow.CalculateDistance(movePoint, m_StartPoint);
			// Only movement beyond 5 px moves the popup; smaller jitter counts as part of a tap
			// and sets the flag back to true.
			if (distance > 5.) {
				ResetDlgLocation(movePoint, m_StartPoint, g_data.viewOperDlg);
				m_RetFlag = false;
			} else {
				m_RetFlag = true;
			}
			break;
		default:
			break;
		}
	}

	private void ResetVideoToOri() {
		// Size and margins are reset only while eEFlag is set; the image update below reads the
		// flag before it flips, which is why its drawables come in the opposite order to
		// InitInterface.
		if (g_data.eEFlag == true) {
			g_data.playbackWnd.RecoverOriSize();
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) g_data.playbackWnd.m_EvLayout
					.getLayoutParams();
			flp.leftMargin = 0;
			flp.topMargin = 0;
			g_data.playbackWnd.m_EvLayout.setLayoutParams(flp);
		}
		PlaybackWindow.SetBtnStatus(g_data.eEFlag, m_EEButton,
				R.drawable.ee, R.drawable.ee_d);
		g_data.eEFlag = !g_data.eEFlag ? true : false;
	}

	private OnTouchListener timeCtrTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On release the scroll position becomes seconds into the day at 36 s per pixel, e.g.
			// scrollX 1200 gives 43200 s.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 2400 px of scroll cover one day in seconds
				int time = m_Hs.getScrollX() * 24 * 3600 / 2400;
				int daySeconds = 86400;
				int tmpWidth = 207216000;
				int jumpTime = 0;
				// A position at or past the end of the day is clamped to 60 s before it, and the
				// bar is scrolled back to the integer quotient of the two constants.
				if (time < daySeconds) {
					jumpTime = time;
				} else {
					jumpTime = daySeconds - 60;
					m_Hs.smoothScrollTo(tmpWidth / daySeconds, 0);
				}
				// The jump target is stored and live view switched off in both native code and
				// g_data before the label is updated and the native jump is requested.
				g_data.jumpTime = jumpTime;
				JniFun.setPBNoView();
				g_data.PBView = false;
				Log.i("g_data.PBView = false", "g_data.PBView = false");
				// m_threadFlag goes back to ThreadStart here after being set to ThreadEnd on
				// touch-down.
				m_Pb.m_threadFlag = g_data.ThreadStart;
				m_SView.ShowTime(jumpTime);
				JniFun.jumpCamFile(g_data.servId, g_data.devId, g_data.playbackCamId, jumpTime);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int time = m_Hs.getScrollX() * 24 * 3600 / 2400;
				m_SView.ShowTime(time);
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_Pb.m_threadFlag = g_data.ThreadEnd;
			}
			// Returning false lets the HorizontalScrollView handle the same events and do the
			// actual scrolling.
			return false;
		}
	};

	private OnTouchListener btnClickListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Views other than the five listed keep mode 0.
			int mode = 0;
			if (v == m_EEButton) {
				mode = EE_MODE;
			} else if (v == m_VoiceButton) {
				mode = AUDIO_MODE;
			} else if (v == m_ChgButton) {
				mode = STATUS_MODE;
			} else if (v == m_CutPicButton) {
				mode = PHOTO_MODE;
			} else if (v == m_BackLayout) {
				mode = BACK_MODE;
			}
			SwitchCaseFunc(event, mode);
			// The background bar always consumes its events; a button returns m_RetFlag, which
			// turns false once a drag starts.
			return mode != BACK_MODE ? m_RetFlag : true;
		}
	};

	private void ChgVoiceFunc() {
		// While g_data.getVideoFailed is set the toggle is skipped entirely, leaving viewVoiceMode
		// unchanged.
		if (g_data.getVideoFailed)
			return;

		if (g_data.viewVoiceMode == false) {
			JniFun.startPBAudio();
			m_VoiceButton.setImageResource(R.drawable.voice);
		} else {
			JniFun.stopPBAudio();
			m_VoiceButton.setImageResource(R.drawable.no_voice);
		}
		g_data.viewVoiceMode = !g_data.viewVoiceMode;
	}
	
	private void ChgStatusFunc() {
		if (g_data.getVideoFailed)
			return;

		// A false viewPlayMode leads to the pause branch; the native view flag and g_data.PBView
		// are switched together in both branches.
		if (g_data.viewPlayMode == false) {
			// pause
			JniFun.playPauseCam(g_data.servId, g_data.devId, g_data.playbackCamId, g_data.PLAY_PAUSE);
			m_ChgButton.setImageResource(R.drawable.paly);
			JniFun.setPBNoView();
			g_data.PBView = false;
		} else {
			JniFun.playPauseCam(g_data.servId, g_data.devId, g_data.playbackCamId, g_data.PLAY_RUNNING);
			m_ChgButton.setImageResource(R.drawable.puase);
			JniFun.setPBView();
			g_data.PBView = true;
		}
		g_data.viewPlayMode = !g_data.viewPlayMode ? true : false;
	}

	private void InitInterface(int dlgWidth, int dlgHeight,
			RelativeLayout flashLayout) {
		m_flashParentLayout = flashLayout;
		m_Width = dlgWidth;
		PlaybackWindow.SetViewSize(m_ChgTimeLayout, dlgWidth / 2, -1);
		PlaybackWindow.SetViewSize(m_BtnLayout, dlgWidth / 3, -1);
		PlaybackWindow.SetViewSize(m_CutPicButton, dlgWidth / 13, -1);
		PlaybackWindow.SetViewSize(m_ChgButton, dlgWidth / 13, -1);
		PlaybackWindow.SetViewSize(m_VoiceButton, dlgWidth / 13, -1);
		PlaybackWindow.SetViewSize(m_EEButton, dlgWidth / 13, -1);
		m_ChgTimeLayout.setBackgroundResource(R.drawable.background_black);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Both timeline views get half the longer screen side, so the value is the same in either
		// orientation; on a square display it is left unchanged.
		if (dm.widthPixels > dm.heightPixels) {
			m_SView.scrWidth = dm.widthPixels / 2;
			m_View.scrWidth = dm.widthPixels / 2;
		} else if (dm.widthPixels < dm.heightPixels) {
			m_SView.scrWidth = dm.heightPixels / 2;
			m_View.scrWidth = dm.heightPixels / 2;
		}
		m_View.PaintVideo(g_data.timeBuf, g_data.nTI);
		m_Hs.setHorizontalScrollBarEnabled(false);
		m_Hs.setHorizontalFadingEdgeEnabled(false);
		m_OperLayout.setAlpha(m_diaphaneity);
		m_OperLayout.setBackgroundResource(R.layout.oper_shape_x);
		// The popup is as wide as the time area (a half) plus the button area (a third), e.g.
		// dlgWidth 1200 gives 600 + 400 = 1000 px.
		g_data.viewOperDlg = new PopupWindow(m_OperLayout, dlgWidth / 3 + dlgWidth / 2, LayoutParams.WRAP_CONTENT);
		g_data.viewOperDlg.showAtLocation((View) flashLayout.getParent(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		g_data.viewOperDlg.setTouchable(true);
		g_data.viewOperDlg.setOutsideTouchable(true);
		g_data.viewOperDlg.update();
		// Vertical drag limit: 85 dp is converted to pixels and rounded, then halved and
		// subtracted from dlgHeight. At density 2.0 that is 170 px, so dlgHeight 1080 yields 995.
		int dlgOffsetY = (int) (85 * m_Context.getResources()
				.getDisplayMetrics().density + 0.5f);
		m_Height = dlgHeight - dlgOffsetY / 2;
		PlaybackWindow.SetBtnStatus(g_data.viewPlayMode,
				m_ChgButton, R.drawable.puase,
				R.drawable.paly);
		PlaybackWindow.SetBtnStatus(g_data.viewVoiceMode,
				m_VoiceButton, R.drawable.no_voice,
				R.drawable.voice);
		PlaybackWindow.SetBtnStatus(g_data.eEFlag, m_EEButton,
				R.drawable.ee_d, R.drawable.ee);
		
		// bStopThread is cleared just before m_Pb.runtime is started with the timeline views.
		g_data.bStopThread = false;
		m_Pb.runtime(m_Hs, m_SView);
	}

	private void CorrectOffsetXY() {
		// Clamps Y to between the anchor and m_Height above it, and X to within one dialog width
		// on either side, then saves the result as the base for the next drag.
		if (m_OffsetY < 0) {
			m_OffsetY = 0;
		} else if (m_OffsetY > m_Height) {
			m_OffsetY = m_Height;
		}
		if (m_OffsetX < -m_Width) {
			m_OffsetX = -m_Width;
		} else if (m_OffsetX > m_Width) {
			m_OffsetX = m_Width;
		}
		m_FoundationX = m_OffsetX;
		m_FoundationY = m_OffsetY;
	}

	private void ResetDlgLocation(Point t1, Point t2, PopupWindow dlg) {
		// Y is negated because the popup is anchored at the bottom: moving the finger up from raw
		// y 500 to 400 with a base of 0 gives offset 100.
		m_OffsetX = m_FoundationX + t1.x - t2.x;
		m_OffsetY = m_FoundationY + (-t1.y + t2.y);
		dlg.update(m_OffsetX, m_OffsetY, -1, -1);
	}

	public void CutPicFunc() {
		if (g_data.getVideoFailed)
			return;

		// A missing SD card shows a toast and no photo is taken.
		if (false == g_data.isSDExist) {
			Toast.makeText(m_Context,
					m_Context.getResources().getString(R.string.have_no_sd_card),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The flash animation and shutter sound play only when the native snapshot call reports
		// success.
		if (JniFun.OnPBPhoto(g_data.playbackCamId) == true) {
			FourX.TakePhotoFlash(m_Context, m_flashParentLayout);
			g_data.audioPhoto.play(1, 1, 1, 0, 0, 1);
		}
	}
}
