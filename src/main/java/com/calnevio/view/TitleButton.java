/*
 * A Button subclass that adds no behaviour; each of its three constructors passes its context,
 * attributes and default style straight to Button.
 */
package com.calnevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TitleButton extends Button {

	public TitleButton(Context context) {
		super(context);
	}

	public TitleButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TitleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
