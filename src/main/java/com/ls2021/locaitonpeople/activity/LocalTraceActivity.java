/*
 * Draws one person's locations from midnight today until now as a line on the map. onCreate fixes
 * the time window and asks for the points by userPhone. onSuccess turns the reply's latitude and
 * longitude pairs into a polyline, puts a start marker on the first point and an end marker on the
 * last, and fits the camera to all of them. The MapView is driven by the activity's own lifecycle
 * calls.
 */
package com.ls2021.locaitonpeople.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.util.TimeUtils;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One person's trace for today (getUserDingWeiList), drawn on the map as a line with start and end
 * markers. Extras: id (userCode), userPhone, isTest (the free demo trace).
 */
public class LocalTraceActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    private Polyline trace;
    private String userPhone, startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_trace);
        // Only the title depends on isTest; the request is the same either way.
        setTitleBar(getIntent().getBooleanExtra("isTest", false) ? "轨迹示例" : "历史轨迹");
        userPhone = getIntent().getStringExtra("userPhone");
        // The window starts at 00:00:00 of the current date and ends at the current time, and both
        // strings are sent to the server exactly as they are shown.
        startTime = TimeUtils.getCurrDate() + " 00:00:00";
        endTime = TimeUtils.getCurrTime();
        ((TextView) findViewById(R.id.tv_range)).setText(startTime + " 至 " + endTime);
        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        request(SealHttpAction.REQUEST_CODE_getUserDingWeiList);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Only one kind of request is made here, so the code is not checked.
        return action.getUserDingWeiList(userPhone, startTime, endTime);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = okReply(result);
            if (json == null) {
                return;
            }
            JSONArray points = json.getJSONArray("data");
            // Points are kept in reply order, so the first and last entries become start and end.
            List<LatLng> line = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject p = points.getJSONObject(i);
                line.add(new LatLng(p.getDouble("latitude"), p.getDouble("longitude")));
            }
            // With no points, nothing is drawn and the map keeps its default view; returning here
            // also keeps get(0) and the bounds below from running on an empty list.
            if (line.isEmpty()) {
                Toast.makeText(this, "该时间段内暂无轨迹", Toast.LENGTH_SHORT).show();
                return;
            }
            // The line is 12 pixels wide and blue; the line object is kept in trace.
            trace = aMap.addPolyline(new PolylineOptions().addAll(line).width(12).color(Color.rgb(45, 127, 249)));
            aMap.addMarker(new MarkerOptions().position(line.get(0)).title("起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start)));
            // With a single point, the start and end markers sit on the same spot.
            aMap.addMarker(new MarkerOptions().position(line.get(line.size() - 1)).title("终点"));
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (LatLng point : line) {
                bounds.include(point);
            }
            // 80 is the padding in pixels kept between the points' bounds and the map edges.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's onResume, onPause and onDestroy are forwarded from the activity's own; the
        // map view relies on these calls to resume, pause and release its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
