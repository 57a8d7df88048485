/*
 * Checks the map tab, its trace button, the trace screen and the location service. openMap opens
 * the second tab and waits for the map view. Fixes go straight into the fragment, and private
 * fields are read because the map engine draws nothing here. The trace tests upload points through
 * the app's own request class and check the polyline drawn. The service test changes the default
 * locale, and an After method restores it.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;
import com.ls2021.locaitonpeople.activity.LocalTraceActivity;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.fragment.MapFragment;
import com.ls2021.locaitonpeople.service.LocationService;
import com.ls2021.locaitonpeople.util.TimeUtils;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The map tab, its trace button, the trace screen and the location service. */
public class MapTest extends AppTestBase {
    private static final String ME = "13612345678";
    /**
     * Captured when each test instance is created, so restoreLocale puts back the locale that was
     * in force before the test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private LocaitonMainActivity openMap() {
        LocaitonMainActivity main = launch().get();
        main.findViewById(R.id.tab_2).performClick();
        // Waits until the map fragment's view with the map is in the hierarchy.
        waitFor("map tab", () -> main.findViewById(R.id.map) != null);
        return main;
    }

    /**
     * Builds a fix at a fixed place; an errorCode of 0 marks success, and any other value marks a
     * failure.
     */
    private static Location fix(int errorCode) {
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        Bundle extras = new Bundle();
        extras.putInt("errorCode", errorCode);
        fix.setExtras(extras);
        return fix;
    }

    @Test
    public void mapShowsTodayAndFollowsTheFirstFix() throws Exception {
        LocaitonMainActivity main = openMap();
        // The range starts at midnight today and ends on today's date.
        assertEquals(TimeUtils.getCurrDate() + " 00:00:00", ((TextView) main.findViewById(R.id.tv_start_date)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_end_date)).getText().toString().startsWith(TimeUtils.getCurrDate()));
        // Fragment 1 is the map tab's fragment.
        MapFragment map = (MapFragment) main.getSupportFragmentManager().getFragments().get(1);
        // The map SDK's location layer hands its fix to onMyLocationChange with errorCode in the extras.
        map.onMyLocationChange(fix(12));
        // errorCode 12 leaves no marker, because the failed fix is ignored.
        assertEquals("a failed fix is ignored", null, field(map, "waveMarker"));
        map.onMyLocationChange(fix(0));
        assertEquals(new LatLng(31.23, 121.47), field(map, "mylocation"));
        assertNotNull("pulsing marker", field(map, "waveMarker"));
        // The first successful fix clears the first-location flag, so later fixes no longer move
        // the camera.
        assertEquals(false, field(map, "isFirstLocal"));
    }

    @Test
    public void traceButtonNeedsLoginAndVip() throws Exception {
        LocaitonMainActivity main = openMap();
        main.findViewById(R.id.tv_trace).performClick();
        // Logged out, the trace button leads to login.
        assertEquals(LoginMainActivity.class, shadowOf(nextStarted(main)).getIntentClass());
        login(ME);
        // Logged in but not VIP, even picking a date asks the user to buy membership.
        main.findViewById(R.id.tv_start_date).performClick();
        assertEquals("开通会员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The purchase screen may start after a posted task, so the test waits for it.
        waitFor("purchase offered", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(VipPayActivity.class, shadowOf(nextStarted(main)).getIntentClass());
        makeVip();
        main.findViewById(R.id.tv_trace).performClick();
        Intent trace = nextStarted(main);
        assertEquals(LocalTraceActivity.class, shadowOf(trace).getIntentClass());
        assertEquals(ME, trace.getStringExtra("userPhone"));
        // The trace screen gets my phone number and my user code as its id.
        assertEquals(sps.getPreferenceValue("userCode", ""), trace.getStringExtra("id"));
    }

    private LocalTraceActivity openTrace(String phone, boolean isTest) {
        // isTest false asks for the real trace of that phone, not the demo.
        Intent intent = new Intent(app, LocalTraceActivity.class).putExtra("userPhone", phone).putExtra("isTest", isTest);
        return Robolectric.buildActivity(LocalTraceActivity.class, intent).setup().get();
    }

    @Test
    public void traceScreenDrawsOnlyAllowedPoints() throws Exception {
        login(ME);
        LocalTraceActivity empty = openTrace(ME, false);
        // With nothing uploaded, the screen reports an empty period.
        waitFor("no points", () -> "该时间段内暂无轨迹".equals(ShadowToast.getTextOfLatestToast()));

        SealHttpAction action = new SealHttpAction(app);
        action.uploadPoints("A", 31.20, 121.40);
        action.uploadPoints("B", 31.25, 121.45);
        LocalTraceActivity mine = openTrace(ME, false);
        waitFor("my line", () -> field(mine, "trace") != null);
        Polyline line = field(mine, "trace");
        // Both points are drawn, in upload order.
        assertEquals(2, line.getPoints().size());
        assertEquals(new LatLng(31.20, 121.40), line.getPoints().get(0));
    }

    /** The user's uploaded points, as the trace screen asks for them. */
    private int pointCount() {
        // Checked exceptions are rethrown unchecked, because this runs inside BooleanSupplier
        // lambdas, which cannot throw them.
        try {
            // The wide date range counts every point the user ever uploaded.
            String reply = new SealHttpAction(app).getUserDingWeiList(ME, "2000-01-01 00:00:00", "2100-01-01 00:00:00");
            return new JSONObject(reply).getJSONArray("data").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void serviceStoresAndUploadsAtMostOncePerMinute() throws Exception {
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        login(ME);
        simulateLocation(31.23, 121.47);
        // Creating the service and sending one start command is what starts it in the foreground
        // and starts its location client.
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Only the end of the title is compared, with a fixed text.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).endsWith("\u6b63\u5728\u4fdd\u62a4\u60a8\u7684\u4f4d\u7f6e\u5b89\u5168"));

        // Points are counted on the backend, so an upload has to be read back through a request.
        locateUntil("first upload", 31.23, 121.47, () -> pointCount() == 1);
        // The first fix also stores my current address.
        assertNotNull(sps.getPreferenceValue("myCurrAddress", null));
        // About a second of new fixes, far inside the minute, must not upload a second point.
        for (int i = 0; i < 10; i++) {
            simulateLocation(31.24, 121.48);
            settle(100);
        }
        assertEquals("no upload within 60 s", 1, pointCount());
        // An old upload time makes the next fix count as more than a minute later.
        sps.setPreferenceValue("uploadTime", "2021-01-01 00:00:00");
        locateUntil("upload after 60 s", 31.24, 121.48, () -> pointCount() == 2);

        AMapLocationClient before = service.mLocationClient;
        // A connectivity broadcast makes the service replace its location client and stop the old
        // one.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("restart", () -> service.mLocationClient != before);
        waitFor("earlier client released", () -> !before.isStarted());
    }
}
