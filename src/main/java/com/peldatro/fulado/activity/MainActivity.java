/*
 * Hosts the main screen: a three-page ViewPager of course, shop and mine fragments, switched by a
 * bottom RadioGroup, plus a silent Umeng update check. onCreate builds the pager and wires the
 * radio group and the pager to their own listener objects. It also registers this activity as the
 * shop button's click listener, so a repeat tap on the shop tab can reset the shop page.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.update.UmengUpdateAgent;
import com.peldatro.fulado.R;
import com.peldatro.fulado.fragment.CourseFragment;
import com.peldatro.fulado.fragment.MineFragment;
import com.peldatro.fulado.fragment.ShopWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main Page
 * 
 */
public class MainActivity extends BaseActivity {

    private RadioGroup radioGroup;
    RadioButton         courseButton, shopButton, mineButton;

    ViewPager           viewPager;

    private CourseFragment   courseFragment;
    private ShopWebViewFragment shopFragment;
    MineFragment     mineFragment;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A tap on the shop tab while page 1 (the shop, by the order fragments are added in
        // onCreate) is already showing sends the shop fragment back to its home page. On any other
        // page nothing extra happens here.
        if (view.getId() == R.id.radiobutton_shop) {
            if (viewPager.getCurrentItem() == 1) {
                shopFragment.goToHomePage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableExitConfirm();
        setLeftLayoutVisibility(View.GONE);
        setTitleText(R.string.app_name);
        hideTitleLayout();
        setContentView(R.layout.page_main);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        View bottomBar = findViewById(R.id.layout_bottom_bar);
        radioGroup = (RadioGroup) bottomBar.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
        courseButton = (RadioButton) bottomBar.findViewById(R.id.radiobutton_course);
        shopButton = (RadioButton) bottomBar.findViewById(R.id.radiobutton_shop);
        mineButton = (RadioButton) bottomBar.findViewById(R.id.radiobutton_mine);

        shopButton.setOnClickListener(this);

        courseFragment = new CourseFragment();
        shopFragment = new ShopWebViewFragment();
        mineFragment = new MineFragment();

        // The list order fixes the page indexes: 0 course, 1 shop, 2 mine. onClick relies on index
        // 1 being the shop.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(courseFragment);
        fragments.add(shopFragment);
        fragments.add(mineFragment);
        MainPagerAdapter viewPagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages no fragment is
        // torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        // 友盟升级提醒
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // Auto popup is off, so the outcome of update(this) goes to MainUpdateListener instead of
        // a built-in dialog.
        UmengUpdateAgent.setUpdateListener(new MainUpdateListener(MainActivity.this));
        UmengUpdateAgent.update(this);
    }

}
