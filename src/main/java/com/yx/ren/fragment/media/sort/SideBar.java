/*
 * Draws 27 labels in equal rows down the view and maps the touch height to a row. choose holds the
 * highlighted row, which touches set and lifting clears, and each change redraws the view.
 */
package com.yx.ren.fragment.media.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

/**
 * Vertical letter bar A-Z and "#" beside the music list. Touching or sliding over a letter tells
 * the listener and shows the letter in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {

    /**
     * Row i shows b[i]; touch handling indexes the same array, so drawing and picking stay in
     * step.
     */
    private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no row is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 540 px view gives 20 px rows, and any remainder stays empty at the
        // bottom.
        int singleHeight = height / b.length;
        paint.setAntiAlias(true);
        // Text fills 70% of a row; the floor of 1 keeps the size positive on a view shorter than
        // 27 px.
        paint.setTextSize(Math.max(singleHeight * 0.7f, 1f));
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.WHITE : Color.rgb(0x33, 0x66, 0x99));
            paint.setFakeBoldText(i == choose);
            float xPos = width / 2 - paint.measureText(b[i]) / 2;
            // Text is drawn on its baseline, so row i's label sits on the row's lower edge,
            // singleHeight * (i + 1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // The row under the finger comes from the full height, not singleHeight: y = 100 in a 540
        // px view gives 100 / 540 * 27 = 5, "F". Values outside 0..26 are ignored below.
        final int c = (int) (y / getHeight() * b.length);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundResource(R.drawable.sidebar_background);
            // Fires only when the row changes, so sliding within one letter reports it once.
            if (oldChoose != c && c >= 0 && c < b.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(b[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
                invalidate();
            }
        }
        // Consuming every event keeps the whole gesture, including the final lift, on this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
