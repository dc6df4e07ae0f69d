/*
 * Pins the current group's header above an expandable list. configureHeaderView runs from onScroll
 * and onLayout with the packed position of the first visible row. It asks the adapter for a header
 * state and then moves, fades or hides the header. The header view is never a child of the list:
 * onMeasure measures it, onLayout places it, and dispatchDraw paints it over the rows. A header
 * appears only after setHeaderView, with an adapter that implements IphoneTreeHeaderAdapter.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group row stays pinned at the top while its children scroll
 * under it; the next group pushes it up. A tap on the pinned header folds or unfolds that group.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Supplies the pinned header. getTreeHeaderState answers 0 (no header), 1 (header shown at
	 * the top) or 2 (header being pushed up by the next group).
	 */
	public interface IphoneTreeHeaderAdapter {
		public static final int PINNED_HEADER_GONE = 0;
		public static final int PINNED_HEADER_VISIBLE = 1;
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	private static final int MAX_ALPHA = 255;

	/**
	 * Null when the adapter does not implement the interface; the header then stays hidden and
	 * toggles notify no one.
	 */
	private IphoneTreeHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Written only by configureHeaderView; onTouchEvent and dispatchDraw read it, so touches and
	 * drawing follow the last computed state.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public IphoneTreeView(Context context) {
		super(context);
		registerListener();
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListener();
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerListener();
	}

	/**
	 * The view registers itself as both listeners. AbsListView keeps a single scroll listener, so
	 * a caller that sets its own scroll listener replaces this one and the header stops following
	 * the scroll.
	 */
	private void registerListener() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	/**
	 * The header is sized and drawn by hand, so requestLayout is needed to get it measured in
	 * onMeasure before the next draw.
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The hit test covers the header's measured box from the top-left corner. Every event
		// inside it is consumed, so rows underneath neither scroll nor click, and only ACTION_UP
		// toggles the group.
		if (mHeaderViewVisible && ev.getY() <= mHeaderViewHeight && ev.getX() <= mHeaderViewWidth) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// The first visible row belongs to the group that the pinned header shows.
				toggleGroup(ExpandableListView.getPackedPositionGroup(
						getExpandableListPosition(getFirstVisiblePosition())));
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		toggleGroup(groupPosition);
		return true;
	}

	/**
	 * Tells the adapter 0 after a collapse and 1 after an expand, then selects the group so its
	 * row moves to the top.
	 */
	private void toggleGroup(int groupPosition) {
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			if (mAdapter != null)
				mAdapter.onHeadViewClick(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			if (mAdapter != null)
				mAdapter.onHeadViewClick(groupPosition, 1);
		}
		setSelectedGroup(groupPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The list's own specs are used because the header spans the list's width; the
			// measured size drives both the hit test and the layout.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			// Resets the header to the top before configureHeaderView shifts it for the push-up
			// state.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getExpandableListPosition(getFirstVisiblePosition()));
		}
	}

	private void configureHeaderView(long packedPosition) {
		int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
		// A negative group means the first row belongs to no group; the header is then hidden.
		if (mHeaderView == null || mAdapter == null || groupPosition < 0) {
			mHeaderViewVisible = false;
			return;
		}
		switch (mAdapter.getTreeHeaderState(groupPosition, childPosition)) {
			case IphoneTreeHeaderAdapter.PINNED_HEADER_VISIBLE:
				mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
				// The header is laid out again only when it has moved, for example back from a
				// push-up, so plain scrolling causes no layout work.
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
				}
				mHeaderViewVisible = true;
				break;
			case IphoneTreeHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				// The header follows the bottom of the first visible row. With a 60 px header and
				// a row bottom of 45, y = -15 and alpha = 255*45/60 = 191 in integer maths; a
				// bottom of 60 or more leaves y at 0 and alpha at 255.
				View firstView = getChildAt(0);
				// With no child rows, the header is treated as fully shown.
				int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
				int y = 0;
				int alpha = MAX_ALPHA;
				if (bottom < mHeaderViewHeight) {
					y = bottom - mHeaderViewHeight;
					alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
				}
				mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
				}
				mHeaderViewVisible = true;
				break;
			default:
				mHeaderViewVisible = false;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the rows so that it covers them.
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every scroll recomputes the header from the new first row, and invalidate makes
		// dispatchDraw repaint it.
		configureHeaderView(getExpandableListPosition(firstVisibleItem));
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
