/*
 * Starts another activity by class, optionally passing a bundle of extras, and replaces the
 * default window animation with a slide pair from the app's animation resources. Both overloads
 * cast the given context to Activity, so it must be one.
 */
package com.peldatro.fulado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldatro.fulado.R;

public final class ActivityNavigator {

    public static void startActivityWithSlide(Context context, Class targetActivity) {
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setClass(activity, targetActivity);
        activity.startActivity(intent);
        // overridePendingTransition applies to the transition just started, so it has to come
        // right after startActivity.
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
    }

    public static void startActivityWithSlide(Context context, Class targetActivity, Bundle params) {
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        intent.setClass(activity, targetActivity);
        intent.putExtras(params);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
    }
}
