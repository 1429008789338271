/*
 * ProgressBar whose shorter constructors chain to the three-argument one with the platform
 * horizontal style attribute, so instances made in code or from XML default to a horizontal bar.
 */
package com.braberio.ehomemanage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条
 */
public class BaseProgressBar extends ProgressBar {

	public BaseProgressBar(Context context) {
		this(context, null);
	}

	public BaseProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public BaseProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
