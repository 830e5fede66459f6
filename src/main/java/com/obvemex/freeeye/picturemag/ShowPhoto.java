/*
 * Shows image files as swipeable pages with a position title, a back button and a delete button.
 * The constructor inflates the layout, makes it the activity content and records it in
 * data.currentLayout. Show(id, backPath) then binds a ViewPagerAdapter over the path list and
 * jumps to page id. m_RowIndex.x follows the selected page and goes to PhotoManager together with
 * m_BackPath when leaving. Deletion runs through a confirm dialog and then rebuilds the pager, or
 * goes back to the folder view once no paths remain.
 */
package com.obvemex.freeeye.picturemag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Point;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.io.File;
import java.util.ArrayList;

public class ShowPhoto {
	Context m_Context;
	// All Picture File path
	ArrayList<String> m_AllFilePath;

	/**
	 * x holds the current page index and y is always reset to 0. The same object is handed to
	 * PhotoManager.Show.
	 */
	Point m_RowIndex;

	data g_data;
	String m_BackPath;
	// Picture Layout
	RelativeLayout m_ShowPicLayout;
	RelativeLayout m_InvisibleLayoutAbove;
	RelativeLayout m_InvisibleLayoutBelow;
	TextView m_TitleText;
	ImageView m_BackButton;
	ImageView m_DelButton;
	// The Layout Can Slide Left Or Right
	BaseViewPager m_ImageFlipper;

	/**
	 * imageSrc is stored by reference, so the removals in DelJpg also shrink the caller's list.
	 */
	public ShowPhoto(Context cnt, ArrayList<String> imageSrc) {
		m_Context = cnt;
		// Get Current Layout
		m_ShowPicLayout = (RelativeLayout) LayoutInflater.from(m_Context)
				.inflate(R.layout.pic_x, null);

		// Show Picture Layout
		((Activity) m_Context).setContentView(m_ShowPicLayout);
		data.currentLayout = m_ShowPicLayout;

		m_InvisibleLayoutAbove = (RelativeLayout) m_ShowPicLayout
				.findViewById(R.id.show_pic_title_layout);
		m_InvisibleLayoutBelow = (RelativeLayout) m_ShowPicLayout
				.findViewById(R.id.show_pic_del_layout);

		m_TitleText = (TextView) m_ShowPicLayout.findViewById(R.id.image_id);
		m_BackButton = (ImageView) m_ShowPicLayout.findViewById(R.id.show_back);
		m_DelButton = (ImageView) m_ShowPicLayout.findViewById(R.id.show_del);
		// Show Picture Slide Layout
		m_ImageFlipper = (BaseViewPager) m_ShowPicLayout.findViewById(R.id.container);
		m_AllFilePath = imageSrc;
		m_RowIndex = new Point();
		g_data = (data) ((Activity) m_Context).getApplication();
	}

	/**
	 * backPath is the folder reopened by the back button and by deleting the last remaining image.
	 */
	public void Show(int id, String backPath) {
		m_BackPath = backPath;
		Initface(m_AllFilePath, id);
		m_InvisibleLayoutAbove.setOnTouchListener(getTouchEventListener);
		m_InvisibleLayoutBelow.setOnTouchListener(getTouchEventListener);
		m_ImageFlipper.setOnPageChangeListener(flipperChgListener);
		m_BackButton.setOnTouchListener(backBtnClickListener);
		m_DelButton.setOnTouchListener(delBtnClickListener);
	}

	// Init Image Flipper
	private void Initface(ArrayList<String> imgSrc, int id) {
		m_RowIndex.x = id;
		m_RowIndex.y = 0;
		// A fresh adapter is built on each call, so after a deletion the pager is rebuilt from the
		// shortened list.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(m_AllFilePath, m_Context);
		m_ImageFlipper.setAdapter(pagerAdapter);
		m_ImageFlipper.setCurrentItem(id);

		int photoIndex;
		// Example: with 5 paths, id 2 gives title "3/5". After deleting the last of 5, id 4 meets
		// size 4, so photoIndex becomes 3 and the title reads "4/4".
		if (id + 1 > m_AllFilePath.size()) {
			photoIndex = id - 1;
		} else {
			photoIndex = id;
		}
		m_TitleText.setText((photoIndex + 1) + "/" + m_AllFilePath.size());
	}

	private void IfDelDlg() {
		AlertDialog.Builder delDlg = new AlertDialog.Builder(m_Context);
		delDlg.setTitle(m_Context.getResources().getString(R.string.if_del));
		delDlg.setPositiveButton(m_Context.getResources().getString(R.string.ok),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						DelJpg();
						// With no paths left the pager has nothing to show, so control returns to
						// the folder at index 0.
						if (m_AllFilePath.size() == 0) {
							PhotoManager photoManager = new PhotoManager(m_Context,
									m_BackPath);
							m_RowIndex.x = 0;
							photoManager.Show(false, m_RowIndex);
						} else {
							// The index is read before the rebuild. Reopening at the same index
							// then shows the image that followed the deleted one.
							int index = m_ImageFlipper.getCurrentItem();
							m_ImageFlipper.getAdapter().notifyDataSetChanged();
							Show(index, m_BackPath);
						}
					}
				});
		// Cancel only closes the dialog, and the file and list stay untouched.
		delDlg.setNegativeButton(m_Context.getResources().getString(
				R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		delDlg.show();
	}

	/**
	 * The pager's current item serves as the index for both the lookup and the removal. Nothing
	 * changes the page between the two reads.
	 */
	private void DelJpg() {
		File delFile = new File(
				m_AllFilePath.get(m_ImageFlipper.getCurrentItem()));
		// A file that stays on disk keeps its path, so the photo still shows.
		if (delFile.delete())
			m_AllFilePath.remove(m_ImageFlipper.getCurrentItem());
	}

	private OnPageChangeListener flipperChgListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeping x current makes the back button return the folder view to this image's
			// position.
			m_RowIndex.x = position;
			m_TitleText.setText((m_ImageFlipper.getCurrentItem() + 1) + "/"
					+ m_AllFilePath.size());
		}
	};

	private OnTouchListener backBtnClickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				m_BackButton.setImageResource(R.drawable.back_d);
				break;
			}
			case MotionEvent.ACTION_UP: {
				m_BackButton.setImageResource(R.drawable.back);
				// m_RowIndex is passed as the same object, not a copy.
				PhotoManager allPhoto = new PhotoManager(m_Context, m_BackPath);
				allPhoto.Show(false, m_RowIndex);
				break;
			}
			default:
				break;
			}
			return true;
		}
	};

	private OnTouchListener delBtnClickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				m_DelButton.setImageResource(R.drawable.delete_d);
				break;
			}
			case MotionEvent.ACTION_UP: {
				m_DelButton.setImageResource(R.drawable.delete);
				IfDelDlg();
				break;
			}
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Shared by both bar layouts. Returning true consumes every touch on them, so none is
	 * dispatched further.
	 */
	private OnTouchListener getTouchEventListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
}
