package com.peldatro.fulado.fragment;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.peldatro.fulado.R;
import com.peldatro.fulado.view.ConfirmDialog;

final class ShopWebChromeClient extends WebChromeClient {

	final ShopWebViewFragment fragment;

	ShopWebChromeClient(ShopWebViewFragment shopWebViewFragment) {
		fragment = shopWebViewFragment;
	}

	/**
	 * Returning true means this client handles the alert, and the page waits until result is
	 * confirmed. The dialog can't be cancelled, so OK is the only way out; a dialog that can't be
	 * shown confirms the alert at once.
	 */
	@Override
	public final boolean onJsAlert(WebView wv, String url, String message, JsResult result) {
		
		ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), true);
        dialog.setContent(message);
        dialog.setCancelable(false);
        dialog.setPositiveListener(R.string.ok, new ConfirmClickListener(this, result));
        try {
        	dialog.show();
        }
        catch(Exception e) {
        	
        	e.printStackTrace();
        	result.confirm();
        }
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		
		super.onProgressChanged(view, progress);
		// The loading text hides once progress passes 10, and nothing here shows it again.
		if(progress > 10) {
			
			fragment.mLoadingTextView.setVisibility(View.GONE);
		}
	}
}
