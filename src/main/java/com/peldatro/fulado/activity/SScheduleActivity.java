/*
 * Schedule screen built on BaseScheduleActi; after the base setup it only makes the left title
 * area visible and sets the check-schedule title.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;

import com.peldatro.fulado.R;

public class SScheduleActivity extends BaseScheduleActi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftLayoutVisibility(View.VISIBLE);
        setTitleText(R.string.check_schedule);
    }

}
