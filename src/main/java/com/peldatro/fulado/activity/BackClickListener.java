/*
 * Click listener that ignores which view was clicked and always calls exitApp on the BaseActivity
 * it was built with.
 */
package com.peldatro.fulado.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.exitApp();
    }

}
