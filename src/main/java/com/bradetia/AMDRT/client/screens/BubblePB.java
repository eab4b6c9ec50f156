package com.bradetia.AMDRT.client.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress view that the event layouts hold under the id pb_event.
 */
public class BubblePB extends ProgressBar {

	public BubblePB(Context context) {
		super(context);
	}

	public BubblePB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubblePB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
