/*
 * A frame that stacks a loading view and an error view, both inflated in the constructor to fill
 * it, and shows one of them through setState. setState picks the error view for state 2; otherwise
 * it shows the loading view and, for states 1 and 3, sets its background color. The prompt text
 * changes only when a non-empty message is given. Hiding the frame with GONE also hides both
 * children, so showing it again takes a setState call to pick one.
 */
package com.peldatro.fulado.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldatro.fulado.R;

public class LoadingPager extends FrameLayout {
	private View errorView, loadingView;
	private View stateBackground;
	private TextView promptText;

	
	
	public LoadingPager(Context context) {
		this(context, null);
	}

	public LoadingPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Inflated with a null root, so the layout's own root params are dropped; MATCH_PARENT
		// params are supplied when it is added.
		View mLoadingView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_loading, null);
		promptText = (TextView) mLoadingView.findViewById(R.id.tv_prompt);
		stateBackground = mLoadingView.findViewById(R.id.view_state_bg);
		stateBackground.setOnTouchListener(new PagerTouchConsumer(this));
		loadingView = mLoadingView;
		if (loadingView != null) {
			addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

		View mErrorView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_page_error, null);
		mErrorView.findViewById(R.id.errorLayout).setOnTouchListener(new PagerTouchBlocker(this));
		errorView = mErrorView;
		if (errorView != null) {
			// Added second, so it draws above the loading view whenever both are visible.
			addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

	}

	/**
	 * 用于设置state
	 */
	public final void setState(int state, String message) {
		if (!TextUtils.isEmpty(message)) {
			promptText.setText(message);
		}
		// For example, setState(1, null) shows loading on a white background and keeps the old
		// prompt. Values other than 1, 2 and 3 show loading with the background left unchanged.
		if (state == 2) {
			errorView.setVisibility(VISIBLE);
			loadingView.setVisibility(GONE);
		} else {
			if (state == 1) {
				stateBackground
						.setBackgroundColor(getResources().getColor(R.color.white));
			} else if( state == 3){
				stateBackground
				.setBackgroundColor(getResources().getColor(R.color.progress_dialog_out_bg));
			}
			errorView.setVisibility(GONE);
			loadingView.setVisibility(VISIBLE);
		}
	}

	public final void setPromptText(String str) {
		promptText.setText(str);
	}

	/**
	 * 是否有等待框显示
	 * 
	 * @return 是否显示
	 */
	public final boolean isLoadingVisible() {
		// Checks only the loading child; it can return true while the pager itself is hidden.
		return this.loadingView != null
				&& this.loadingView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// VISIBLE and INVISIBLE leave the children as they were, so their states survive.
		if (visibility == View.GONE) {
			errorView.setVisibility(GONE);
			loadingView.setVisibility(GONE);
		}
	}
}
