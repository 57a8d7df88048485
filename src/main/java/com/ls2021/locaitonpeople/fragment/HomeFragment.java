/*
 * Shows the fragment_home layout with a white status bar and works out a category string, without
 * loading any data. newInstance stores the category in the arguments, and initView reads it and
 * then lets a saved "category" preference override it.
 */
package com.ls2021.locaitonpeople.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.StatusBarCompat;

public class HomeFragment extends BaseAsyncLazyFragment implements View.OnClickListener {

    private SharedPreferencesSettings sps;

    public static HomeFragment newInstance(String category) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String categoryStr = "";

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            categoryStr = getArguments().getString("category");
        }

        sps = new SharedPreferencesSettings(getActivity());
        // A saved preference wins. Otherwise the argument is kept, or an empty string when there
        // are no arguments; arguments without a category make getString return null, and that null
        // becomes the default.
        categoryStr = sps.getPreferenceValue("category", categoryStr);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not recreate its view, so onViewCreated does not run
        // again and the status bar colour is reapplied here.
        if (!hidden) {
            setStatusBar();
        }
    }

    private void setStatusBar() {
        // 白色状态栏
        StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // No view of this fragment has a click action.
    }

}
