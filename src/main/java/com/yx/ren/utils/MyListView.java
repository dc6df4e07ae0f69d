/*
 * Hides the header row behind a negative top padding equal to its measured height. A drag that
 * starts while row 0 is at the top is divided by RATIO and set as padding, so the header slides
 * into view. The distance pulled drives a four-state machine, and changeHeaderViewByState turns
 * each state into padding, arrow, spinner and tip text. Gestures take part only after
 * setonRefreshListener has turned isRefreshable on.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh list. Its header (lv_header) is row 0, so adapter row p is list position p + 1.
 * Pulling the top of the list down past the header's height and letting go calls
 * OnRefreshListener.onRefresh; the caller ends it with onRefreshComplete().
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The field state always holds one of these four values, and it starts at DONE.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// The header moves a third of the finger's way.
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init. It is both the hidden offset and the pull distance that arms a
	 * refresh.
	 */
	private int headContentHeight;
	/**
	 * Y of the drag origin; it is valid only while isRecored is true.
	 */
	private int startY;
	/**
	 * Set once per gesture when the drag starts with row 0 at the top, and cleared on ACTION_UP,
	 * so the origin is not moved mid-drag.
	 */
	private boolean isRecored;
	/**
	 * Kept up to date by onScroll; 0 means the header row is the first visible row.
	 */
	private int firstItemIndex;
	private int state = DONE;
	private boolean isRefreshable = false;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lv_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.lvHeaderArrowIv);
		progressBar = (ProgressBar) headView.findViewById(R.id.lvHeaderProgressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.lvHeaderTipsTv);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.lvHeaderLastUpdatedTv);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header is measured before it is attached, with UNSPECIFIED specs, so that its
		// natural height is known at once.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// false makes the header row unselectable.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag that starts lower down is caught in ACTION_MOVE once the list reaches row
				// 0.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Letting go before the threshold snaps the header back; letting go past it starts
				// a refresh. In REFRESHING or DONE the state is left as it is.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				isRecored = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				// During REFRESHING, drags are ignored and the header stays open until
				// onRefreshComplete.
				if (state != REFRESHING && isRecored) {
					// With an 80 px header, a 150 px drag gives pulled = 50: PULL_TO_REFRESH with
					// padding -30. A 240 px drag gives 80: RELEASE_TO_REFRESH with padding 0, so
					// the header is fully shown.
					int pulled = (tempY - startY) / RATIO;
					int newState = pulled <= 0 ? DONE
							: pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					if (newState != DONE) {
						// Keeps the list held at its top while the header is being pulled.
						setSelection(0);
					}
					// Views are updated only on a state change, not on every move event.
					if (newState != state) {
						state = newState;
						changeHeaderViewByState();
					}
					// In DONE, changeHeaderViewByState has already restored the hidden padding.
					if (state != DONE) {
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Events always reach ListView as well, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding holds the header fully open while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	/**
	 * Also turns on the pull gesture; without this call onTouchEvent skips all refresh handling.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * It changes views, so it must be called on the main thread.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + now());
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Shows the time the data was first set as the last update.
		lastUpdatedTextView.setText("最近更新:" + now());
		super.setAdapter(adapter);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
