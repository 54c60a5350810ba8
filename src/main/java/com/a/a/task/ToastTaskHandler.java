/*
 * Shows task errors as short toasts and ignores ordinary messages.
 */
package com.a.a.task;

import android.content.Context;
import android.widget.Toast;

public class ToastTaskHandler extends TaskHandler {
	private Context context;

	public ToastTaskHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onError(int what, int arg1, Object object) {
		if ((this.context == null) || (object == null))
			return;
		// Only String payloads, such as HttpTask's error texts, are shown; other payloads and a
		// missing context are skipped.
		if (!(object instanceof String))
			return;
		Toast.makeText(this.context, (String) object, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onMessage(int what, int arg1, Object object) {
	}

}
