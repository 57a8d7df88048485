/*
 * Shows a map with the device's own location, marks each successful fix with a pulsing circle
 * marker, and routes taps on the re-centre button, the trace label and the two date labels. The
 * root layout, the map and its marker are built once and kept on the instance, so later
 * onCreateView calls reuse them instead of rebuilding. Location fixes arrive through
 * onMyLocationChange, which stores the last good position that the re-centre button reads. Trace
 * and date taps read login and vip values from shared preferences to choose between the login
 * screen, a tips dialog or the trace screen.
 */
package com.ls2021.locaitonpeople.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.activity.LocalTraceActivity;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.util.CommonUtil;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.StatusBarCompat;
import com.ls2021.locaitonpeople.util.StatusBarUtil;
import com.ls2021.locaitonpeople.util.TimeUtils;

public class MapFragment extends Fragment implements AMap.OnMyLocationChangeListener, View.OnClickListener{

    /**
     * Single shared instance handed out by newInstance until it is destroyed; the double check
     * inside the lock makes concurrent first calls create only one fragment.
     */
    private static MapFragment fragment = null;
    /**
     * Lifecycle calls are forwarded to this view from onResume, onPause, onSaveInstanceState and
     * onDestroy; its onCreate is forwarded only on the first inflation.
     */
    private MapView mapView;
    /**
     * Fetched once from mapView, so setUpMap and its listener registration run only once per
     * fragment instance.
     */
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * Cached root view; a non-null value means every view field below is already bound and the map
     * is set up.
     */
    private View mapLayout;
    private SharedPreferencesSettings sps;
    private ImageView iv_local_self;
    /**
     * Last fix whose errorCode was 0; stays null until then, and the re-centre button does nothing
     * while it is null.
     */
    private LatLng  mylocation;
    /**
     * Lets only the first successful fix move the camera, so later fixes update the marker without
     * pulling the map away from where the user panned.
     */
    private boolean isFirstLocal=true;
    /**
     * Created on the first good fix and then only moved, so at most one wave marker is on the map.
     */
    private Marker waveMarker;
    public static Fragment newInstance() {
        if (fragment == null) {
            synchronized (MapFragment.class) {
                if (fragment == null) {
                    fragment = new MapFragment();
                }
            }
        }
        return fragment;
    }


    /**
     * Assigned only in the first-inflation branch of onCreateView; setStatusBar writes to the date
     * labels and needs them bound first.
     */
    TextView tv_start_date,tv_end_date;
    ImageView iv_start_title_vip_tip,iv_end_title_vip_tip;
    private TextView tv_trace;

    private TextView tv_tips;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused layout may still be attached to the container from an earlier view, and a view
        // can have only one parent, so the else branch detaches it before it is returned again.
        if (null==mapLayout) {
            mapLayout = inflater.inflate(R.layout.fragment_location, null);
            mapView = mapLayout.findViewById(R.id.map);
            iv_local_self=mapLayout.findViewById(R.id.iv_local_self);
            iv_local_self.setOnClickListener(this);
            tv_tips = mapLayout.findViewById(R.id.tv_tips);
            // When the flag is false, the re-centre button and the tips text are both hidden.
            if (ZZApplication.isShowAd) {
                iv_local_self.setVisibility(View.VISIBLE);
            } else {
                iv_local_self.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
            }
            tv_trace = mapLayout.findViewById(R.id.tv_trace);
            tv_trace.setOnClickListener(this);
            tv_start_date = mapLayout.findViewById(R.id.tv_start_date);
            tv_start_date.setOnClickListener(this);
            tv_end_date = mapLayout.findViewById(R.id.tv_end_date);
            tv_end_date.setOnClickListener(this);

            iv_start_title_vip_tip = mapLayout.findViewById(R.id.iv_start_title_vip_tip);
            iv_end_title_vip_tip = mapLayout.findViewById(R.id.iv_end_title_vip_tip);
            if (ZZApplication.isShowAd) {
                iv_start_title_vip_tip.setVisibility(View.VISIBLE);
                iv_end_title_vip_tip.setVisibility(View.VISIBLE);
            } else {
                iv_start_title_vip_tip.setVisibility(View.GONE);
                iv_end_title_vip_tip.setVisibility(View.GONE);
            }

            mapView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // gain girdview instance by get the first child of mapview
                            ViewGroup group = (ViewGroup) mapView.getChildAt(0);

                            // gain zoom button instance by get the second child of group
                            View view = group.getChildAt(1);

                            // remove zoom button
                            view.setVisibility(View.GONE);

                            // only needed once
                            ViewTreeObserver obs = mapView.getViewTreeObserver();
                            obs.removeGlobalOnLayoutListener(this);

                        }
                    });
            // The saved state reaches the map only here, before getMap and setUpMap use the map;
            // on reuse the map keeps its live state instead.
            mapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mapView.getMap();
                setUpMap();
            }

        } else {
            if (mapLayout.getParent() != null) {
                ((ViewGroup) mapLayout.getParent()).removeView(mapLayout);
            }
        }

        // Rebuilt on every onCreateView from the current activity; onClick reads all login and vip
        // values through it.
        sps = new SharedPreferencesSettings(getActivity());
        return mapLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the date labels are refreshed each time, not only on the
        // first inflation.
        setStatusBar();
        StatusBarUtil.setMargin(getActivity(), view.findViewById(R.id.cv_info));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible again restyles the status bar and refreshes the dates; hiding
        // changes nothing.
        if (!hidden) {
            setStatusBar();
        }
    }

    private void setStatusBar(){
        StatusBarCompat.translucentStatusBar(getActivity());
        StatusBarCompat.changeToLightStatusBar(getActivity());
        try {
            String cur_time = TimeUtils.getCurrTime();
            String cur_date = TimeUtils.getCurrDate();
            // The start label is today's date followed by " 00:00:00" and the end label is the
            // current time, so the shown range runs from midnight to now; if either call throws,
            // the labels keep their previous text.
            tv_start_date.setText(cur_date + " " + "00:00:00");
            tv_end_date.setText(cur_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpMap() {

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，默认是false
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏地图自带放大缩小
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏自带定位功能
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//高德logo 在左下角
        aMap.getUiSettings().setLogoBottomMargin(-50);// 隐藏logo
        aMap.setOnMyLocationChangeListener(this);
        setupLocationStyle();
    }

    // 自定义系统定位小蓝点
    private void setupLocationStyle() {
        Log.e("xxx","------setupLocationStyle----");
        myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's resources; fields such as aMap and waveMarker are not reset here.
        mapView.onDestroy();
        // A destroyed fragment is no longer handed out, so newInstance builds a fresh one.
        if (fragment == this) {
            fragment = null;
        }
    }
    @Override
    public void onMyLocationChange(Location location) {
        // A null location or a null extras bundle is only logged, and mylocation keeps its
        // previous value.
        if (location != null) {
            Log.e("xxx", "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // The extras carry the map library's result code; only 0 counts as success, and
                // any other code is logged while the marker and camera stay where they were.
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等
                int locationType = bundle.getInt("locationType");

                Log.e("xxx", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo
                        + " locationType: " + locationType);
                Log.e("xxx","location.getLatitude(): " + location.getLatitude());
                Log.e("xxx","location.getLongitude(): " + location.getLongitude());
                Log.e("xxx","location.getAccuracy(): " + location.getAccuracy());

                if(errorCode==0){
                    mylocation=new LatLng(location.getLatitude(), location.getLongitude());
                    if(isFirstLocal){
                        isFirstLocal=false;
                        // Zoom level 15 is also used by the re-centre button, so both views match.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 15));
                    }
                    showWaveMarker(mylocation);
                }
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }

        } else {
            Log.e("amap", "定位失败");
        }
    }


    public void showWaveMarker(LatLng latLng) {
        if (waveMarker == null) {
            // Anchor (0.5, 0.5) puts the icon's centre on the fix, and zIndex 1 draws it above
            // markers left at the default z-index.
            waveMarker = aMap.addMarker(new MarkerOptions()
                    .position(latLng).zIndex(1)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_circle_64)));
        } else {
            waveMarker.setPosition(latLng);
        }

        // Each call restarts one pulse: over 2000 ms alpha goes from 0.5 to 0 while scale goes
        // from 1 to 3.5, so the circle grows to three and a half times its size as it fades; the
        // pulse rate therefore follows the rate of location updates.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.00f);
        alphaAnimation.setDuration(2000L); //透明度动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1,3.5f, 1,3.5f);//缩放动画.
        scaleAnimation.setDuration(2000L);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new LinearInterpolator());//设置为线性
        // The animation set is attached and started on the same marker whether it was just created
        // or only moved.
        waveMarker.setAnimation(animationSet);//设置动画
        waveMarker.startAnimation();
    }

    /**
     * 监听自定义控件事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.iv_local_self:
                if (mylocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 15));
                }
                break;

            case R.id.tv_trace:
                // A missing token or phone, either empty or absent with the "" default, sends the
                // user to the login screen instead.
                String token = sps.getPreferenceValue("tokenid", "");
                String userPhoneStr = sps.getPreferenceValue("userPhone", "");
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhoneStr)) {
                    Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    // An empty stored value is treated like "0". With "0" and isShowAd true, a
                    // tips dialog is shown and the trace screen is not opened; with "0" and the
                    // flag false, or any other value, the trace screen opens.
                    String vipStatus = sps.getPreferenceValue("vipState", "0");
                    if (TextUtils.isEmpty(vipStatus)) {
                        vipStatus = "0";
                    }

                    if ("0".equals(vipStatus)) {
                        if (ZZApplication.isShowAd) {
                            new CommonUtil().showVipTipsDialog(getActivity());
                            // Leaves onClick at once; this has the same effect as the break below
                            // because nothing follows the switch.
                            return;
                        } else {
                            String userCode = sps.getPreferenceValue("userCode", "");
                            // The trace screen gets the stored userCode as "id", the phone number,
                            // and isTest set to false.
                            Intent traceIntent = new Intent(getActivity(), LocalTraceActivity.class);
                            traceIntent.putExtra("id", userCode);
                            traceIntent.putExtra("userPhone", userPhoneStr);
                            traceIntent.putExtra("isTest", false);
                            startActivity(traceIntent);
                        }
                    } else {
                        String userCode = sps.getPreferenceValue("userCode", "");
                        Intent traceIntent = new Intent(getActivity(), LocalTraceActivity.class);
                        traceIntent.putExtra("id", userCode);
                        traceIntent.putExtra("userPhone", userPhoneStr);
                        traceIntent.putExtra("isTest", false);
                        startActivity(traceIntent);
                    }
                }

                break;

            // Both date labels share one branch whose steps match the tv_trace case, so tapping
            // either date opens the trace screen under the same login and vip checks rather than
            // choosing a date here.
            case R.id.tv_start_date:
            case R.id.tv_end_date:
                String token1 = sps.getPreferenceValue("tokenid", "");
                String userPhoneStr1 = sps.getPreferenceValue("userPhone", "");
                if (TextUtils.isEmpty(token1) || TextUtils.isEmpty(userPhoneStr1)) {
                    Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    String vipStatus = sps.getPreferenceValue("vipState", "0");
                    if (TextUtils.isEmpty(vipStatus)) {
                        vipStatus = "0";
                    }

                    // Same gate as for tv_trace: with the default or empty value "0" and isShowAd
                    // true, only the tips dialog appears.
                    if ("0".equals(vipStatus)) {
                        if (ZZApplication.isShowAd) {
                            new CommonUtil().showVipTipsDialog(getActivity());
                            return;
                        } else {
                            String userCode = sps.getPreferenceValue("userCode", "");
                            Intent traceIntent = new Intent(getActivity(), LocalTraceActivity.class);
                            traceIntent.putExtra("id", userCode);
                            traceIntent.putExtra("userPhone", userPhoneStr1);
                            traceIntent.putExtra("isTest", false);
                            startActivity(traceIntent);
                        }
                    } else {
                        // A non-"0" vip value skips the isShowAd check and opens the trace screen
                        // with the same extras as the other paths.
                        String userCode = sps.getPreferenceValue("userCode", "");
                        Intent traceIntent = new Intent(getActivity(), LocalTraceActivity.class);
                        traceIntent.putExtra("id", userCode);
                        traceIntent.putExtra("userPhone", userPhoneStr1);
                        traceIntent.putExtra("isTest", false);
                        startActivity(traceIntent);
                    }
                }

                break;
        }
    }

}
