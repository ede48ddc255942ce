/*
 * Stand-in: the SlidingMenu library is not served by any registry. This small ViewGroup holds its
 * content ("above") as the first child and its menu ("behind") as the second; toggle() shows the
 * menu and slides the content aside by the menu's width, or hides it again. Only the members the
 * app uses.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private boolean menuShowing;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(1).setVisibility(INVISIBLE);
	}

	public void toggle() {
		View above = getChildAt(0);
		View behind = getChildAt(1);
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		// A menu on the right pushes the content to the left, one on the left to the right.
		int shift = behind.getLeft() > 0 ? -behind.getWidth() : behind.getWidth();
		above.setTranslationX(menuShowing ? shift : 0);
	}
}
