package com.obbero.cat.mytools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Ad pager that tells its listener about a tap, told apart from a swipe by how little the finger
 * moved between down and up.
 */
public class HomeAdViewPager2 extends ViewPager {
	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public HomeAdViewPager2(Context context) {
		super(context);
	}

	public HomeAdViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Under 10 pixels of movement on both axes counts as a tap. Anything more is a swipe
			// and only pages.
			if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < 10
					&& Math.abs(ev.getY() - downY) < 10) {
				onSingleTouchListener.onSingleTouch();
			}
		}
		// The pager still gets every event, so a tap never stops it from paging.
		return super.onTouchEvent(ev);
	}
}
