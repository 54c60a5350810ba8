/*
 * Shows the modify-password screen: it makes the left title area visible, sets the title and
 * inflates the page layout, with no input handling attached here.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;

import com.peldatro.fulado.R;

/**
 * Modify Password
 * 
 */
public class ModifyPasswordActi extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftLayoutVisibility(View.VISIBLE);
        setTitleText(R.string.modify_password);
        setContentView(R.layout.page_modify_password);
    }

}
