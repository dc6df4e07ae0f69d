/*
 * Stands in for the third-party progress bar widget com.example.progress.SaundProgressBar (no
 * registry serves it): a horizontal ProgressBar that draws an indicator drawable at the current
 * progress. Only the members UpdateMainActivity calls.
 */
package com.example.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SaundProgressBar extends ProgressBar {
	private Drawable mIndicator;

	public SaundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setProgressIndicator(Drawable indicator) {
		mIndicator = indicator;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndicator != null && getMax() > 0) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int x = getPaddingLeft() + width * getProgress() / getMax() - mIndicator.getBounds().width() / 2;
			canvas.save();
			canvas.translate(x, 0);
			mIndicator.draw(canvas);
			canvas.restore();
		}
	}
}
