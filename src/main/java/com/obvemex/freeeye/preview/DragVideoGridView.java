/*
 * Lets the user swap two video cells of the grid by long-press dragging. dispatchTouchEvent
 * records the pressed cell, marks it selected and schedules mLongClickRunnable, which moving off
 * the cell or lifting the finger cancels. When the runnable fires, CreateMoveWnd lifts the cell's
 * video_item into a translucent WindowManager overlay, and onTouchEvent moves that overlay with
 * DragVideo while highlighting the cell under the finger. On release StopDragVideo removes the
 * overlay and ChangeItem swaps the two cells' video layouts. mTouchPosition, mMaySelPosition,
 * mMoveVideo and mHoldLayout carry state from one step to the next, and page indices are shared
 * through gData.
 */
package com.obvemex.freeeye.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvemex.freeeye.R;
import com.obvemex.freeeye.data;

import java.util.ArrayList;

public class DragVideoGridView extends GridView {

	/**
	 * The overlay is 6 * PADDINGLEN = 12 px wider and taller than the cell, and the video sits
	 * inside it with PADDINGLEN padding on each side.
	 */
	int PADDINGLEN = 2;
	/**
	 * Milliseconds a press must last before it becomes a drag; SetLongTouchTime changes it.
	 */
	long mLongTouchTime = 1000;
	public RelativeLayout mMoveVideo;
	/**
	 * Child index of the pressed cell, used with getChildAt throughout; after ChangeItem it holds
	 * the drop cell.
	 */
	public int mTouchPosition = 0;
	public boolean mDragMode = false;
	/**
	 * Added to the overlay's y, while x adds this view's own getLeft(); SetOffTop sets it.
	 */
	int mOffTop = 0;

	// 可能被选的对象
	int mMaySelPosition = -1;
	/**
	 * Overlay window parameters; DragVideo adds to x and y on each move.
	 */
	WindowManager.LayoutParams mMoveWndParams;
	/**
	 * Container placed in the WindowManager that holds the lifted video during a drag.
	 */
	public RelativeLayout mHoldLayout;

	data gData;

	Vibrator mVibrator;
	Point mMoveOffset = new Point(); // 移动偏移位置
	Point mDownPoint = new Point(); // 按下点坐标
	public WindowManager mMoveWnd;
	Context mContext;
	Handler mHandler;
	// Long press: enter drag mode and lift the touched item into a floating window
	Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			mDragMode = true;
			mVibrator.vibrate(50);
			// Must run before the cell is hidden, because CreateMoveWnd reads the cell's position
			// and size and takes its video out.
			CreateMoveWnd(mTouchPosition, mDownPoint);
			// The original cell stays hidden while the overlay shows its video; StopDragVideo
			// makes it visible again.
			getChildAt(mTouchPosition).setVisibility(View.GONE);
		}
	};

	public DragVideoGridView(Context context) {
		this(context, null);
	}

	public DragVideoGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragVideoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMoveWndParams = new WindowManager.LayoutParams();
		mHandler = new Handler();

		mContext = context;
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mMoveWnd = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The context must be an Activity whose Application is a data instance, otherwise these
		// casts throw ClassCastException.
		gData = (data) ((Activity) mContext).getApplication();
	}

	public void SetLongTouchTime(long keepTouchTime) {
		mLongTouchTime = keepTouchTime;
	}

	public void SetOffTop(int offTop) {
		mOffTop = offTop;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mDownPoint.x = (int) ev.getX();
			mDownPoint.y = (int) ev.getY();
			// mMoveOffset now refers to the same Point object as mDownPoint, so the first drag
			// step is measured from the press point.
			mMoveOffset = mDownPoint;

			mTouchPosition = pointToPosition(mDownPoint.x, mDownPoint.y);
			if (mTouchPosition == INVALID_POSITION) {
				// A press between cells is passed on without selecting anything or scheduling a
				// drag.
				return super.dispatchTouchEvent(ev);
			}

			GridAdapter adapter = (GridAdapter) getAdapter();
			SetSelPosBackgroundRed(adapter, mTouchPosition);
			mMaySelPosition = mTouchPosition;

			mHandler.postDelayed(mLongClickRunnable, mLongTouchTime);
			mMoveVideo = (RelativeLayout) getChildAt(mTouchPosition);
			// The drag is scheduled and then cancelled at once when fourXEEFlag or
			// highSpeedBallMode is set or the grid shows one item, so no drag can start in those
			// cases.
			if (gData.fourXEEFlag || gData.highSpeedBallMode || adapter.mCount == 1)
				mHandler.removeCallbacks(mLongClickRunnable);

		}
			break;
		case MotionEvent.ACTION_MOVE: {
			try {
				int offx = (int) ev.getX();
				int offy = (int) ev.getY();
				// Leaving the pressed cell before the delay cancels the drag; a null mMoveVideo
				// counts as outside.
				if (!IsTouchInView(mMoveVideo, offx, offy)) {
					mHandler.removeCallbacks(mLongClickRunnable);
				}
			} catch (IllegalArgumentException e) {
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			// Releasing before the delay runs out cancels the pending drag, so a short tap stays a
			// normal click.
			mHandler.removeCallbacks(mLongClickRunnable);
		}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Bounds test in this view's coordinates with inclusive edges; a null view gives false.
	 */
	private boolean IsTouchInView(View view, int x, int y) {
		int top = 0;
		int left = 0;
		int right = 0;
		int bottom = 0;
		boolean result = false;

		if (null != view) {
			top = view.getTop();
			left = view.getLeft();
			right = left + view.getWidth();
			bottom = top + view.getHeight();

			if ((y >= top && y <= bottom) && (x >= left && x <= right)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * While a drag is active, every event is consumed and returns true, so the GridView itself
	 * neither scrolls nor clicks.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragMode) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				Point tmpPoint = new Point();
				tmpPoint.x = (int) ev.getX();
				tmpPoint.y = (int) ev.getY();
				int currentPosition = pointToPosition(tmpPoint.x, tmpPoint.y);

				// Entering a new cell turns that cell's item_bg to background_on and returns the
				// previously highlighted one to background_w.
				if (currentPosition != mMaySelPosition && currentPosition != INVALID_POSITION) {
					View FrameBackLayout = getChildAt(currentPosition).findViewById(
							R.id.item_bg);
					FrameBackLayout.setBackgroundResource(R.drawable.background_on);
					FrameBackLayout = getChildAt(mMaySelPosition).findViewById(R.id.item_bg);
					FrameBackLayout.setBackgroundResource(R.drawable.background_w);
					mMaySelPosition = currentPosition;
				} else if (currentPosition == mTouchPosition || currentPosition == INVALID_POSITION) {
					View FrameBackLayout = getChildAt(mMaySelPosition).findViewById(
							R.id.item_bg);
					FrameBackLayout.setBackgroundResource(R.drawable.background_w);
					mMaySelPosition = mTouchPosition;
				}
				// Shifts the overlay by the change since the last event; a move from (100,200) to
				// (110,195) shifts it by (+10,-5).
				DragVideo(tmpPoint.x - mMoveOffset.x, tmpPoint.y - mMoveOffset.y);
				mMoveOffset = tmpPoint;
			}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Cleared first so that later events go to the GridView again.
				mDragMode = false;
				StopDragVideo();

				int endPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Dropping outside any cell, or a cancelled drag, puts the video back into its
				// original cell.
				if (endPosition == INVALID_POSITION || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					endPosition = mTouchPosition;
				}
				// A drop on the origin cell, between cells or after a cancel puts the video back
				// where it came from.
				ChangeItem(mTouchPosition, endPosition);
			}
			}
			return true;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * All geometry is taken from the child at mTouchPosition and placed in window coordinates with
	 * gravity LEFT|TOP.
	 */
	public void CreateMoveWnd(int itemID, Point offsetPoint) {
		mMoveWndParams.format = PixelFormat.TRANSLUCENT;
		mMoveWndParams.gravity = Gravity.LEFT | Gravity.TOP;
		mMoveWndParams.x = getChildAt(mTouchPosition).getLeft() + getLeft();
		mMoveWndParams.y = getChildAt(mTouchPosition).getTop() + mOffTop;
		mMoveWndParams.alpha = 0.6f;
		mMoveWndParams.width = getChildAt(mTouchPosition).getWidth() + PADDINGLEN * 6;
		mMoveWndParams.height = getChildAt(mTouchPosition).getHeight() + PADDINGLEN * 6;
		// The overlay takes no touches and no focus, so the rest of the gesture still reaches this
		// grid.
		mMoveWndParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		FrameLayout frameLayout = (FrameLayout) getChildAt(mTouchPosition)
				.findViewById(R.id.frameBack);

		mHoldLayout = new RelativeLayout(mContext);
		mHoldLayout.setBackgroundResource(R.drawable.background_s);
		mMoveVideo = (RelativeLayout) frameLayout.findViewById(R.id.video_item);
		// The video is detached from its frame before going into mHoldLayout, since an Android
		// view can have only one parent.
		frameLayout.removeAllViews();

		mHoldLayout.setPadding(PADDINGLEN, PADDINGLEN, PADDINGLEN, PADDINGLEN);
		mHoldLayout.addView(mMoveVideo);
		RelativeLayout blankLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_blank, null);
		// A blank of the overlay's size fills the emptied cell until ChangeItem puts a video back.
		frameLayout.addView(blankLayout, mMoveWndParams.width, mMoveWndParams.height);

		mMoveWnd.addView(mHoldLayout, mMoveWndParams);
	}

	/**
	 * Clears the highlight, shows the origin cell again and removes the overlay; mMoveVideo is
	 * still inside mHoldLayout until ChangeItem takes it out.
	 */
	public void StopDragVideo() {
		View FrameBackLayout = getChildAt(mMaySelPosition).findViewById(R.id.item_bg);
		FrameBackLayout.setBackgroundResource(R.drawable.background_w);

		getChildAt(mTouchPosition).setVisibility(View.VISIBLE);

		if (null != mHoldLayout) {
			mHoldLayout.setBackgroundColor(Color.TRANSPARENT);
			System.gc();
			mMoveWnd.removeViewImmediate(mHoldLayout);
		}
	}

	/**
	 * Stores the 1-based selection in gData and recolors every item in the adapter's list; the
	 * selected list index is page * mode + SelPos, for example page 1, mode 4, SelPos 2 marks item
	 * 6 with background_s.
	 */
	public void SetSelPosBackgroundRed(GridAdapter adapter, int SelPos) {
		gData.pageMsgIndex.currentSelIndex = SelPos + 1;
		for (int i = 0; i < adapter.mVideos.size(); i++) {
			RelativeLayout OriLayout = (RelativeLayout) adapter.mVideos.get(i).findViewById(R.id.item_bg);
			if (null == OriLayout)
				continue;

			if (i == gData.pageMsgIndex.currentPageIndex * gData.pageMsgIndex.currentMode + SelPos) {
				OriLayout.setBackgroundResource(R.drawable.background_s);
			} else {
				OriLayout.setBackgroundResource(R.drawable.background_w);
			}
		}
	}

	/**
	 * A fresh list makes getView treat every position as new, so each one runs its loading setup
	 * again.
	 */
	public void setAdapter(GridAdapter adapter) {
		adapter.mDevIDOsdNoList = new ArrayList<String>();
		super.setAdapter(adapter);
	}

	public void DragVideo(int offsetx, int offsety) {
		mMoveWndParams.x += offsetx;
		mMoveWndParams.y += offsety;
		mMoveWnd.updateViewLayout(mHoldLayout, mMoveWndParams);
	}

	/**
	 * For different cells, the target's video moves into the source frame and the dragged video
	 * into the target frame. For the same cell, the dragged video simply goes back. Each video is
	 * detached from its old parent before it is added.
	 */
	public void ChangeItem(int fromID, int toID) {
		RelativeLayout fromparent = (RelativeLayout) getChildAt(fromID);
		RelativeLayout toparent = (RelativeLayout) getChildAt(toID);

		FrameLayout fromFrame = (FrameLayout) fromparent.findViewById(R.id.frameBack);
		FrameLayout toFrame = (FrameLayout) toparent.findViewById(R.id.frameBack);
		RelativeLayout toLayout = (RelativeLayout) toFrame.findViewById(R.id.video_item);

		if (fromID != toID) {
			toFrame.removeAllViews();
			fromFrame.removeAllViews();
			fromFrame.addView(toLayout);
			mHoldLayout.removeAllViews();
			toFrame.addView(mMoveVideo);
		} else {
			toFrame.removeAllViews();
			mHoldLayout.removeAllViews();
			toFrame.addView(mMoveVideo);
		}

		mTouchPosition = toID;
		gData.pageMsgIndex.currentSelIndex = mTouchPosition + 1;
		GridAdapter adapter = (GridAdapter) getAdapter();
		SetSelPosBackgroundRed(adapter, mTouchPosition);

		// On the last page, lastVideoIndex becomes the 1-based overall number of the last cell
		// with a non-empty channel_txt; for example mode 4, 3 pages and last filled child 2 give 2
		// + 1 + 4 * 2 = 11.
		if (gData.pageMsgIndex.currentPageIndex == gData.pageMsgIndex.allPages - 1) {
			TextView OsdTxt = null;
			String str = null;
			int i = 0;
			int allCount = getChildCount();

			if (gData.pageMsgIndex.currentMode == 9 && gData.pageMsgIndex.currentPageIndex == 1) {
				// In 9-cell mode on page index 1, only the first 7 children are scanned.
				allCount = 7;
			}
			for (i = 0; i < allCount; i++) {
				OsdTxt = (TextView) getChildAt(i).findViewById(R.id.channel_txt);
				str = OsdTxt.getText().toString();
				if (str.length() != 0) {
					gData.pageMsgIndex.lastVideoIndex = i + 1 + gData.pageMsgIndex.currentMode
							* (gData.pageMsgIndex.allPages - 1);
				}
			}
		}
		// Cleared once the dragged video has been placed, so the next press starts from nothing.
		mMoveVideo = null;
	}

}
