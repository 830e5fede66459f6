package com.obvemex.freeeye.picturemag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per image path, each an ImageView with the file decoded down to the screen width.
 */
public class ViewPagerAdapter extends PagerAdapter {
	Context m_Context;
	// All Picture File path, shared with ShowPhoto
	ArrayList<String> m_AllFilePath;

	public ViewPagerAdapter(ArrayList<String> imageSrc, Context cnt) {
		m_AllFilePath = imageSrc;
		m_Context = cnt;
	}

	/**
	 * Decodes a file with the largest sample size that keeps it at least width pixels wide.
	 */
	public static Bitmap DecodeFile(String path, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight; it allocates no pixels.
		BitmapFactory.decodeFile(path, opts);
		// Example: a 4000-pixel-wide file with width 1080 gives 3, which the decoder rounds down
		// to a power of two, 2, so 2000 pixels. An unreadable file gives outWidth -1 and so 1, and
		// the second decode returns null. width must be above 0.
		opts.inSampleSize = Math.max(opts.outWidth / width, 1);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public int getCount() {
		return m_AllFilePath.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView photo = new ImageView(m_Context);
		photo.setImageBitmap(DecodeFile(m_AllFilePath.get(position),
				m_Context.getResources().getDisplayMetrics().widthPixels));
		container.addView(photo);
		return photo;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Every page counts as gone, so notifyDataSetChanged() after a deletion rebuilds them all.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
