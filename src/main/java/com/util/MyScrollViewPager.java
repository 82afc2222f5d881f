package com.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that does not page while isCanScroll is false (a remote key is held down).
 */
public class MyScrollViewPager extends ViewPager {
	/**
	 * Static, so it holds for every pager at once. Whoever sets it false must set it back to true.
	 */
	public static boolean isCanScroll = true;

	public MyScrollViewPager(Context context) {
		super(context);
	}

	public MyScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuits, so while paging is off, super never sees the event.
		return isCanScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isCanScroll && super.onTouchEvent(event);
	}
}
