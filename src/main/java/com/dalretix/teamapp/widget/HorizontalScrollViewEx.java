/*
 * Pages a horizontal scroller by its own width. initPage sets the page count, each touch release
 * moves the current page by at most one, and smoothScrollToCurrent animates to that page's left
 * edge.
 */
package com.dalretix.teamapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 按页滑动的横向滚动布局，一页为控件宽度
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {
	private int pageCount = 1;
	private int currentPage;

	public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置页数，当前页不超过最后一页
	 */
	public void initPage(int count) {
		pageCount = count;
		currentPage = Math.max(0, Math.min(currentPage, count - 1));
	}

	/**
	 * 松手时停在前一页或后一页（滑过 1/8 页宽），否则回到当前页。
	 * 滑动距离从当前页实际停靠处量起：最后一页不满时，停在最右端
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Example: with width 320 and a 1500 px child, page 4 would start at 1280, but scrolling
		// stops at 1180, so it rests there and a scroll of 1180 gives dx 0. dx is read before
		// super applies this event.
		int dx = getScrollX() - Math.min(currentPage * getWidth(), Math.max(0, getChildAt(0).getWidth() - getWidth()));
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dx > getWidth() / 8 && currentPage < pageCount - 1) {
				currentPage++;
			} else if (dx < -getWidth() / 8 && currentPage > 0) {
				currentPage--;
			}
			smoothScrollToCurrent();
		}
		return handled;
	}

	public void smoothScrollToCurrent() {
		smoothScrollTo(currentPage * getWidth(), 0);
	}
}
