/*
 * A RelativeLayout with no added behaviour, offering only the constructor used when inflating from
 * XML.
 */
package com.peldatro.fulado.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 主界面左上角的View
 * 
 */
public class MainLeftTopView extends RelativeLayout {

	public MainLeftTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
