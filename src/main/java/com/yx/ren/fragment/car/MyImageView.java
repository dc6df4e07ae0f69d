/*
 * Image view whose clicks go to a listener that receives this view itself, so one listener can
 * tell the tiles apart.
 */
package com.yx.ren.fragment.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A tile of the car home page; a tap is handed to the listener set with setOnClickIntent.
 */
public class MyImageView extends ImageView
{
    public interface OnViewClickListener
    {
        void onViewClick(MyImageView view);
    }

    public MyImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Each call replaces the previous click listener; the listener is called unchecked, so it must
     * not be null.
     */
    public void setOnClickIntent(final OnViewClickListener listener)
    {
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onViewClick(MyImageView.this);
            }
        });
    }
}
