/*
 * A Button with two looks. unlock shows white text on the default selector background, and lock
 * shows text_black on a locked shape. While lockable is true, each call also turns clicking on or
 * off.
 */
package com.peldatro.fulado.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.peldatro.fulado.R;

public class LockableButton extends Button {
	boolean lockable = true;

	public LockableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * -1 means unset, and the default resource is then used.
	 */
	private int enabledBackground = -1;
	private int lockedTextColor = -1;

	private void applyState(boolean state) {
		// textColorId receives a resolved color value from getColor, not a resource id.
		int textColorId = 0, backgroundId = 0;

		if (state) {
			textColorId = getResources().getColor(R.color.white);
			backgroundId = enabledBackground != -1 ? enabledBackground :R.drawable.selector_button_default;
		} else {
			textColorId = lockedTextColor != -1 ? getResources().getColor(
					lockedTextColor): getResources().getColor(R.color.text_black);
			backgroundId = R.drawable.shape_button_lock;
		}
		// With lockable false, only the look changes and clicking stays as it was.
		if (lockable) {
			this.setClickable(state);
		}
		this.setBackgroundResource(backgroundId);
		this.setTextColor(textColorId);
	}

	public final void lock() {
		applyState(false);
	}

	public final void unlock() {
		applyState(true);
	}
	
}
