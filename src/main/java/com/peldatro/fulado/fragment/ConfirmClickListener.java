/*
 * Connects the alert dialog's OK button to the page: a click confirms the held JsResult, which
 * lets the WebView's JavaScript continue.
 */
package com.peldatro.fulado.fragment;

import android.view.View;
import android.webkit.JsResult;

final class ConfirmClickListener implements View.OnClickListener {
	
	final ShopWebChromeClient owner;

	final JsResult result;

	ConfirmClickListener(ShopWebChromeClient client, JsResult jsresult) {
		
		this.owner = client;
		this.result = jsresult;
	}

	@Override
	public final void onClick(View view) {
		
		result.confirm();
	}
}
