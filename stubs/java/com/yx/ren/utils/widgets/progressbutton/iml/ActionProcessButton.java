// Stands in for the third-party progress-button widget (ActionProcessButton) that the app carries
// in this package: a Button that shows its progress state. setProgress(0) is the normal state with
// the button's own text and background; 1..99 is "working", 100 "done" and a negative value
// "error", each with the text and colour of the layout's pb_textProgress/pb_colorProgress,
// pb_textComplete/pb_colorComplete and pb_textError/pb_colorError (a state without its own text
// keeps the current one).
package com.yx.ren.utils.widgets.progressbutton.iml;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.welvelia.eaxinmobile.R;

public class ActionProcessButton extends Button {

	private CharSequence progressText;
	private CharSequence completeText;
	private CharSequence errorText;
	private int progressColor;
	private int completeColor;
	private int errorColor;

	private CharSequence normalText;
	private Drawable normalBackground;
	private int progress;

	public ActionProcessButton(Context context) {
		this(context, null);
	}

	public ActionProcessButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public ActionProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProcessButton);
		try {
			progressText = a.getText(R.styleable.ProcessButton_pb_textProgress);
			completeText = a.getText(R.styleable.ProcessButton_pb_textComplete);
			errorText = a.getText(R.styleable.ProcessButton_pb_textError);
			progressColor = a.getColor(R.styleable.ProcessButton_pb_colorProgress, 0xFFFF9900);
			completeColor = a.getColor(R.styleable.ProcessButton_pb_colorComplete, 0xFF669900);
			errorColor = a.getColor(R.styleable.ProcessButton_pb_colorError, 0xFFCC0000);
		} finally {
			a.recycle();
		}
	}

	public void setProgress(int progress) {
		if (this.progress == 0 && progress != 0) {
			normalText = getText();
			normalBackground = getBackground();
		}
		this.progress = progress;
		if (progress == 0) {
			if (normalText != null) {
				setText(normalText);
				setBackground(normalBackground);
			}
		} else if (progress < 0) {
			show(errorText, errorColor);
		} else if (progress >= 100) {
			show(completeText, completeColor);
		} else {
			// The working state is only a flat colour here, whereas the library's
			// ActionProcessButton draws a progress bar on the button while 1 to 99.
			show(progressText, progressColor);
		}
	}

	private void show(CharSequence text, int color) {
		if (text != null) {
			setText(text);
		}
		setBackgroundColor(color);
	}
}
