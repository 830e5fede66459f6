/*
 * Builds the file screen, which holds two folder buttons and a menu button. The constructor
 * inflates it once, and Show installs it as the activity's content. Pressing either folder button
 * shows its pressed icon and disables the other button. Releasing it restores both and opens a
 * PhotoManager on that button's folder path, or shows a toast when g_data reports no SD card. The
 * menu button opens a Menu with the title layout, the button and a background text view.
 */
package com.obvemex.freeeye.picturemag;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.Menu;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

public class ShowFile {
	Context m_Context;
	// File Layout
	RelativeLayout m_FileContentLayout;
	RelativeLayout m_ViewButton;
	RelativeLayout m_PlaybackButton;
	RelativeLayout m_FileTitleLayout;
	ImageView m_ViewFile;
	ImageView m_PlaybackFile;
	ImageView m_MenuButton;

	/**
	 * Index 0 is opened by the view button and index 1 by the playback button.
	 */
	String[] m_TwoPath;
	data g_data;

	ListView m_FileList;

	/**
	 * cnt must be an Activity whose Application is a data instance, since both casts throw
	 * ClassCastException otherwise.
	 */
	public ShowFile(Context cnt) {
		m_Context = cnt;
		m_FileContentLayout = (RelativeLayout) LayoutInflater.from(m_Context)
				.inflate(R.layout.file_x, null);
		m_ViewButton = (RelativeLayout) m_FileContentLayout
				.findViewById(R.id.layout_view);
		m_PlaybackButton = (RelativeLayout) m_FileContentLayout
				.findViewById(R.id.layout_playback);
		m_FileTitleLayout = (RelativeLayout) m_FileContentLayout
				.findViewById(R.id.file_title_layout);

		m_ViewFile = (ImageView) m_FileContentLayout
				.findViewById(R.id.image_view);
		m_PlaybackFile = (ImageView) m_FileContentLayout
				.findViewById(R.id.image_playback);
		m_MenuButton = (ImageView) m_FileContentLayout
				.findViewById(R.id.file_menu);

		m_TwoPath = new String[] { "/sdcard/freeeye/images",
				"/sdcard/freeeye/images_pb" };
		g_data = (data) ((Activity) m_Context).getApplication();
	}

	/**
	 * The show animation starts on the layout before InitInterface makes it the content view. The
	 * listeners are attached afterwards, so a repeat call replaces them with the same ones.
	 */
	public void Show() {
		AnimationShow.ShowAfterAnimation(m_Context, m_FileContentLayout);
		InitInterface();
		m_ViewButton.setOnTouchListener(viewPicClickListener);
		m_PlaybackButton.setOnTouchListener(playbackPicClickListener);
		m_MenuButton.setOnTouchListener(menuListener);
	}

	private void InitInterface() {
		((Activity) m_Context).setContentView(m_FileContentLayout);
		// This static field is also set by ShowPhoto to its own layout, so it always names the
		// most recently installed screen.
		data.currentLayout = m_FileContentLayout;
		((Activity) m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// OnTouch Listener
	private OnTouchListener viewPicClickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A disabled view does not pass touches to its OnTouchListener, so the playback
				// button ignores touches until this press ends.
				m_PlaybackButton.setEnabled(false);
				m_ViewFile.setImageResource(R.drawable.file_d);
				break;
			}
			case MotionEvent.ACTION_UP: {
				m_ViewFile.setImageResource(R.drawable.file);
				m_PlaybackButton.setEnabled(true);
				// The animation and folder switch happen only with a card present. Otherwise the
				// screen stays and only a toast appears.
				if (g_data.isSDExist) {
					AnimationShow.ShowBeforeAnimation(m_Context,
							m_FileContentLayout);
					PhotoManager picManager = new PhotoManager(m_Context,
							m_TwoPath[0]);
					// A new Point starts at (0,0), so the folder view is given position zero.
					picManager.Show(true, new Point());
				} else {
					Toast.makeText(
							m_Context,
							m_Context.getResources().getString(
									R.string.have_no_sd_card), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			default:
				break;
			}
			// Returning true consumes ACTION_DOWN, which is what makes the view keep sending this
			// gesture's later events, including ACTION_UP.
			return true;
		}
	};
	/**
	 * Mirrors viewPicClickListener with the two buttons' roles swapped and the second folder path.
	 */
	private OnTouchListener playbackPicClickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				m_ViewButton.setEnabled(false);
				m_PlaybackFile.setImageResource(R.drawable.file_d);
				break;
			}
			case MotionEvent.ACTION_UP: {
				m_PlaybackFile.setImageResource(R.drawable.file);
				m_ViewButton.setEnabled(true);
				if (g_data.isSDExist) {
					AnimationShow.ShowBeforeAnimation(m_Context,
							m_FileContentLayout);
					PhotoManager picManager = new PhotoManager(m_Context,
							m_TwoPath[1]);
					picManager.Show(true, new Point());
				} else {
					Toast.makeText(
							m_Context,
							m_Context.getResources().getString(
									R.string.have_no_sd_card), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}

			default:
				break;
			}
			return true;
		}
	};
	private OnTouchListener menuListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Only the press sets the menu icon. ACTION_UP leaves the pressed image in place.
				m_MenuButton.setImageResource(R.drawable.menu_d);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// The text view is looked up again on every release rather than stored in a field.
				TextView bgText = (TextView) m_FileContentLayout
						.findViewById(R.id.textView2);

				Menu menuDlg = new Menu(m_Context);
				// The menu is anchored to the title bar and the menu button.
				menuDlg.Show(m_FileTitleLayout, m_MenuButton, bgText, g_data.PICTURE_PAGE);
				break;
			}
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Plays the animation resource on the whole file layout. Show does not call it, so callers
	 * choose when it runs.
	 */
	public void FlipAnimation() {
		Animation flipAnim = AnimationUtils.loadAnimation(m_Context,
				R.anim.filp_animx);
		m_FileContentLayout.startAnimation(flipAnim);
	}
}
