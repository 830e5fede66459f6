package com.obvemex.freeeye.picturemag;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager of pic_x (R.id.container); ShowPhoto fills it through ViewPagerAdapter.
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context) {
		super(context);
	}

	/**
	 * The layout inflates the pager through this constructor.
	 */
	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
