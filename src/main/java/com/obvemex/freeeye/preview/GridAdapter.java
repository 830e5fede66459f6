/*
 * Feeds DragVideoGridView mCount cells per page from a shared list of prebuilt video layouts,
 * offset by the current page, and returns hidden empty views past data.MAX_SCREEN. The first time
 * a position is bound, its devid_osdid text is recorded in mDevIDOsdNoList. Unless only one cell
 * is shown, LoadingProgress then shows a progress bar and polls JniFun.checkView on a background
 * thread, and a Handler on the calling thread hides the bar. Set4916 and
 * DragVideoGridView.setAdapter reset that record.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.JniFun;
import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.util.ArrayList;

/**
 *
 * GridAdapter: supplies the preview video items of the current page to mParent.
 *
 */
public class GridAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<RelativeLayout> mVideos;
	DragVideoGridView mParent;
	WindowManager mWindowManager;
	/**
	 * The shorter screen side in pixels; getView divides it by the column count to get the cell
	 * height.
	 */
	int mStandardHeight;
	/**
	 * When true, getView keeps the item's current layout params instead of MATCH_PARENT.
	 */
	boolean mGetWHFromCur;

	/**
	 * Cells per page, 4 by default; Set4916 changes it.
	 */
	int mCount = 4;
	data gData;
	DisplayMetrics mDm;// 用于获取手机屏幕的大小
	/**
	 * devid_osdid text by position; a missing entry marks a position that has not yet been bound.
	 */
	ArrayList<String> mDevIDOsdNoList;

	public GridAdapter(Context context, DragVideoGridView parent, ArrayList<RelativeLayout> videos) {
		mContext = context;
		mParent = parent;
		mVideos = videos;

		gData = (data) ((Activity) mContext).getApplication();
		mGetWHFromCur = false;

		mDm = new DisplayMetrics(); // 获取手机屏幕的大小
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDm);

		if (mDm.heightPixels > mDm.widthPixels) {
			mStandardHeight = mDm.widthPixels;
		} else {
			mStandardHeight = mDm.heightPixels;
		}

		mDevIDOsdNoList = new ArrayList<String>(mCount);
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Index into mVideos, for example mode 9, page 1, position 2 gives 11.
		int OsdNo = position + gData.pageMsgIndex.currentMode * gData.pageMsgIndex.currentPageIndex;
		if (OsdNo >= data.MAX_SCREEN) {
			View empty = new View(mContext);
			empty.setVisibility(View.GONE);
			return empty;
		}

		RelativeLayout view = mVideos.get(OsdNo);
		FrameLayout FrameBackLayout = (FrameLayout) view.findViewById(R.id.frameBack);
		RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.video_item);
		// While its video is dragged (DragVideoGridView.CreateMoveWnd) the cell holds only a blank.
		if (itemLayout == null) return view;
		TextView devIdOsdNo = (TextView) view.findViewById(R.id.devid_osdid);
		ProgressBar loadingVideo = (ProgressBar) view.findViewById(R.id.load_video);
		View video = view.findViewById(R.id.video_view);
		String devIdOsdNoStr = devIdOsdNo.getText().toString();

		try {
			// get throws for a position not yet recorded, which starts the first-time setup; the
			// insert at position needs every lower position to be recorded already.
			mDevIDOsdNoList.get(position);
		} catch (IndexOutOfBoundsException e) {
			mDevIDOsdNoList.add(position, devIdOsdNoStr);
			if (mCount != 1) {
				LoadingProgress(loadingVideo, video, mDevIDOsdNoList.get(position));
			}
		}

		// A shorter side of 1080 px with 3 columns gives cells 360 px high.
		int ImageHeight = mStandardHeight / mParent.getNumColumns();
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageHeight);
		FrameBackLayout.setLayoutParams(flp);

		FrameLayout.LayoutParams lp = null;
		if (mGetWHFromCur == false) {
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			lp = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
		}
		itemLayout.setLayoutParams(lp);

		return view;
	}

	public void LoadingProgress(final ProgressBar bar, final View video, final String devIdOsdNoStr) {

		// The text must be two integers separated by a dot, where -1 in either part means there is
		// no video; any other text makes parseInt throw.
		final String[] devIdOsdNoArr = devIdOsdNoStr.split("\\.");
		video.setVisibility(View.INVISIBLE);
		video.setBackgroundColor(Color.BLACK);

		if (Integer.parseInt(devIdOsdNoArr[0]) != -1 && Integer.parseInt(devIdOsdNoArr[1]) != -1) {// 有视频，就加载进度条
			final int what = 0x223;
			bar.setVisibility(View.VISIBLE);

			video.postDelayed(new Runnable() {
				@Override
				public void run() {
					video.setVisibility(View.VISIBLE);
				}
			}, 5);

			// Built on the calling thread, so the bar is hidden and the background cleared there,
			// not on the polling thread.
			final Handler hand = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == what) {
						bar.setVisibility(View.GONE);
						video.setBackgroundColor(Color.TRANSPARENT);// 转透明色
						System.gc();
					}
				}
			};

			new Thread() {
				public void run() {
					Message m = new Message();
					m.what = what;
					// Poll until the native side reports the view is ready
					while (!JniFun.checkView(gData.servId, Integer.parseInt(devIdOsdNoArr[0]),
							Integer.parseInt(devIdOsdNoArr[1])))
					{
						// Polls every 50 ms while the grid is shown or the app is in the
						// background; otherwise it stops and still sends the message.
						if (mParent.isShown() || gData.appInBack)// gv窗口不显示也不是后台，就跳出循环，不更新progress了
						{
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}
					hand.sendMessage(m);
				};
			}.start();

		} else {
			bar.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			video.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Changes the cell count and clears the record, so every position runs its loading setup
	 * again.
	 */
	public void Set4916(int itemNum) {
		mCount = itemNum;
		mDevIDOsdNoList = new ArrayList<String>(mCount);
	}

}
