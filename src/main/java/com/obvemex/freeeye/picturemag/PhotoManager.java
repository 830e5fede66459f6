/*
 * Lists the image files of one snapshot folder and shows them as a 3-column thumbnail grid. The
 * constructor inflates photo_x and reads the folder once. It keeps names ending in .jpg, .jpeg,
 * .png or .bmp in any case, sorted by name and stored as full paths. Show installs the layout as
 * the activity's content, titles it from the folder path and wires the grid and the back button. A
 * tapped thumbnail hands the same path list and its position to ShowPhoto, and the back button
 * builds a new ShowFile.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.AnimationShow;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * corresponding layout: photo_x.xml
 * Thumbnails of one snapshot folder; a tap opens ShowPhoto, the back button returns to ShowFile.
 */
public class PhotoManager {
	// Columns of photo_grid in photo_x.xml
	static final int GRID_COL = 3;

	Context m_Context;
	String m_FolderPath;
	// All Picture File path, sorted by name
	ArrayList<String> m_AllFilePath;
	// Photo Layout
	RelativeLayout m_PhotoLayout;
	ImageView m_BackButton;
	TextView m_TitleText;
	GridView m_PhotoGrid;

	public PhotoManager(Context cnt, String folderPath) {
		m_Context = cnt;
		m_FolderPath = folderPath;
		m_PhotoLayout = (RelativeLayout) LayoutInflater.from(m_Context)
				.inflate(R.layout.photo_x, null);
		m_BackButton = (ImageView) m_PhotoLayout.findViewById(R.id.photo_back);
		m_TitleText = (TextView) m_PhotoLayout.findViewById(R.id.photo_title);
		m_PhotoGrid = (GridView) m_PhotoLayout.findViewById(R.id.photo_grid);

		m_AllFilePath = new ArrayList<String>();
		// An empty or missing folder gives an empty list, so the grid stays empty.
		String[] names = new File(m_FolderPath).list();
		if (names != null) {
			// Sorting before filtering keeps the paths, and so the grid positions given to
			// ShowPhoto, in name order. String order puts upper case first, so B.jpg comes before
			// a.png.
			Arrays.sort(names);
			for (String name : names) {
				// Only the test is lower-cased, so IMG.JPG matches while the stored path keeps the
				// real name.
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")
						|| lower.endsWith(".png") || lower.endsWith(".bmp")) {
					m_AllFilePath.add(m_FolderPath + "/" + name);
				}
			}
		}
	}

	/**
	 * first is true when the folder is opened from ShowFile; false when coming back from
	 * ShowPhoto, then the grid scrolls to rowIndex.x, the photo that was shown.
	 */
	public void Show(boolean first, Point rowIndex) {
		AnimationShow.ShowAfterAnimation(m_Context, m_PhotoLayout);
		((Activity) m_Context).setContentView(m_PhotoLayout);
		data.currentLayout = m_PhotoLayout;
		((Activity) m_Context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A path ending in _pb gets the ph_playback title, any other path ph_live.
		m_TitleText.setText(m_FolderPath.endsWith("_pb") ? R.string.ph_playback
				: R.string.ph_live);
		m_PhotoGrid.setAdapter(photoAdapter);
		if (!first) {
			// rowIndex.x is used as an item position, not a row: setSelection brings that
			// thumbnail into view.
			m_PhotoGrid.setSelection(rowIndex.x);
		}
		m_PhotoGrid.setOnItemClickListener(photoClickListener);
		m_BackButton.setOnTouchListener(backBtnClickListener);
	}

	// Grid cells: R.layout.items with the thumbnail and the file name
	private BaseAdapter photoAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return m_AllFilePath.size();
		}

		@Override
		public Object getItem(int position) {
			return m_AllFilePath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View cell = LayoutInflater.from(m_Context).inflate(R.layout.items, null);
			ImageView thumb = (ImageView) cell.findViewById(R.id.item_image);
			TextView name = (TextView) cell.findViewById(R.id.item_text);
			String path = m_AllFilePath.get(position);
			// Decoded for one column, a third of the screen width. On a 1080-pixel screen the
			// target is 360, so a 1920-pixel-wide photo gets inSampleSize 1920 / 360 = 5.
			thumb.setImageBitmap(ViewPagerAdapter.DecodeFile(path, m_Context
					.getResources().getDisplayMetrics().widthPixels / GRID_COL));
			name.setText(new File(path).getName());
			return cell;
		}
	};

	private AdapterView.OnItemClickListener photoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			AnimationShow.ShowBeforeAnimation(m_Context, m_PhotoLayout);
			// ShowPhoto gets the same list object, so position picks the same path there.
			ShowPhoto showPhoto = new ShowPhoto(m_Context, m_AllFilePath);
			showPhoto.Show(position, m_FolderPath);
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
				// The normal image is restored before the page is left.
				m_BackButton.setImageResource(R.drawable.back);
				AnimationShow.ShowBeforeAnimation(m_Context, m_PhotoLayout);
				ShowFile showFile = new ShowFile(m_Context);
				showFile.Show();
				break;
			}
			default:
				break;
			}
			// Returning true consumes ACTION_DOWN, so the matching ACTION_UP comes here too.
			return true;
		}
	};
}
