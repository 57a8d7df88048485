package com.ls2021.locaitonpeople.activity;

import android.os.Bundle;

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
        final Fragment[] pages = {MessageMyApplyFragment.newInstance(1), MessageMyDealFragment.newInstance(2)};
        final ViewPager pager = findViewById(R.id.view_pager);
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
        findViewById(R.id.tv_tab_apply).setOnClickListener(v -> pager.setCurrentItem(0));
        findViewById(R.id.tv_tab_deal).setOnClickListener(v -> pager.setCurrentItem(1));
    }
}
