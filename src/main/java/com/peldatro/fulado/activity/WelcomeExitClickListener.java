/*
 * Exit button handler for the welcome screen's no-network dialog: it finishes the WelcomeActivity
 * it holds, then calls that activity's exitApp.
 */
package com.peldatro.fulado.activity;

import android.view.View;

final class WelcomeExitClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeExitClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.exitApp();
    }

}
