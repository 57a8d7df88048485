/*
 * Shows two pages of care applications under two tabs. The pager and the tabs keep each other in
 * step: swiping selects the matching tab, and tapping a tab moves the pager, which in turn updates
 * the tabs.
 */
package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.fragment.MessageMyApplyFragment;
import com.ls2021.locaitonpeople.fragment.MessageMyDealFragment;

/**
 * Care applications in two pages: the user's own, and those made to the user. The pager's
 * visibility hint starts each page's lazy load.
 */
public class MessageActivity extends BaseFramentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitleBar("我的提醒");
        // Created once and returned by position, so position 0 is the apply page and position 1
        // the deal page; the arguments 1 and 2 are passed to each fragment.
        final Fragment[] pages = {MessageMyApplyFragment.newInstance(1), MessageMyDealFragment.newInstance(2)};
        final ViewPager pager = findViewById(R.id.view_pager);
        // With this behaviour the adapter calls setUserVisibleHint on the pages as they come into
        // view, and that call starts their loading.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        final View[] tabs = {findViewById(R.id.tv_tab_apply), findViewById(R.id.tv_tab_deal)};
        // Set by hand because onPageSelected does not fire for the page shown at start.
        tabs[0].setSelected(true);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The shown page's tab takes the selected colour of its text colour list.
                tabs[0].setSelected(position == 0);
                tabs[1].setSelected(position == 1);
            }
        });
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_tab_apply:
                        // setCurrentItem fires onPageSelected, so the tab highlight is updated
                        // there rather than here.
                        pager.setCurrentItem(0);
                        break;
                    case R.id.tv_tab_deal:
                        pager.setCurrentItem(1);
                        break;
                }
            }
        };
        tabs[0].setOnClickListener(tabClick);
        tabs[1].setOnClickListener(tabClick);
    }
}
