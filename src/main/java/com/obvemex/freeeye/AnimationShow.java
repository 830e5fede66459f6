/*
 * Declares a message flag constant and two static methods, one for a before layout and one for an
 * after layout.
 */
package com.obvemex.freeeye;

import android.content.Context;
import android.widget.RelativeLayout;

public class AnimationShow{
	static final int MSG_FLAG = 0x123;
	public static void ShowBeforeAnimation(Context context,RelativeLayout beforeLayout){
	}
		
	public static void ShowAfterAnimation(Context context,RelativeLayout AfterLayout){
	}
}
