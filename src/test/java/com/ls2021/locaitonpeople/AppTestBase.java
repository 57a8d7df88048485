package com.ls2021.locaitonpeople;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in once, empties it before each test, and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected ZZApplication app;
    protected SharedPreferencesSettings sps;

    @Before
    public void startBackend() throws Exception {
        // Called before every test, on the backend.port system property or 18092; reset keeps one
        // test's users and orders out of the next.
        server = BackendServer.start(Integer.getInteger("backend.port", 18092));
        server.reset();
        app = (ZZApplication) RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(app);
    }

    /** Runs the main looper until the condition holds, letting the app's requests come back. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 15 s of wall-clock time rather than looper time, because the answers come from other
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling 20 ms of looper time runs posted callbacks, and the real sleep lets network
            // threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the app run for a while (its requests come back meanwhile), for checks that nothing happens. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition turns true only once the time has passed, and the 15 s cap in waitFor
        // makes a settle above about 15 s fail.
        waitFor("settling", () -> System.currentTimeMillis() > end);
    }

    /** Logs in through the app's own requests (sendSms, then login with the code the SMS carried). */
    protected void login(String phone) throws Exception {
        SealHttpAction action = new SealHttpAction(app);
        // The smsLsh from the sendSms reply must go back with the code in login.
        String smsLsh = new JSONObject(action.sendSms(phone, 1)).getJSONObject("data").getString("smsLsh");
        JSONObject data = new JSONObject(action.login(server.smsCodeFor(phone), phone, smsLsh)).getJSONObject("data");
        // These are the keys the app's own login stores (see LoginTest), so screens opened later
        // treat this user as logged in.
        sps.setPreferenceValue("tokenid", data.getString("token"));
        for (String key : new String[]{"userCode", "userPhone", "userName", "vipState"}) {
            sps.setPreferenceValue(key, data.getJSONObject("userInfo").getString(key));
        }
    }

    /** Makes the logged-in user VIP through a paid order, and stores the new state. */
    protected void makeVip() throws Exception {
        SealHttpAction action = new SealHttpAction(app);
        JSONObject order = new JSONObject(action.startPay("1", "1", "月度会员", "WeiXin")).getJSONObject("data");
        // Payment is confirmed on the server, and vipState is then fetched again rather than
        // assumed.
        server.markPaid(order.getString("outTradeNo"));
        JSONObject user = new JSONObject(action.getUserData()).getJSONObject("data").getJSONObject("userInfo");
        sps.setPreferenceValue("vipState", user.getString("vipState"));
    }

    /** The viewer (a VIP) asks to see the sharer, who agrees; the viewer is logged in afterwards. */
    protected void share(String viewer, String sharer) throws Exception {
        SealHttpAction action = new SealHttpAction(app);
        login(sharer);
        login(viewer);
        makeVip();
        action.addCareUserApply("", sharer);
        // The sharer has to list and agree to the apply, so the session switches to the sharer
        // between the apply and the agreement.
        login(sharer);
        // Index 0 is this apply, because the server was reset before the test.
        String id = new JSONObject(action.getCareUserApply("2", "0")).getJSONArray("data").getJSONObject(0).getString("id");
        action.addCareUserAgree(id, "2");
        login(viewer);
    }

    /** A GPS fix from the device, as the location SDK reads it. */
    protected void simulateLocation(double latitude, double longitude) {
        // Permissions and an enabled GPS provider must be in place before the manager delivers the
        // fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The SDK's high-accuracy mode trusts a GPS fix only with satellites in view.
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int i = 1; i <= 8; i++) {
            // Eight satellites, all used in the fix, spread 45 degrees apart in azimuth (45 to
            // 360).
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 40f, 30f, 45f * i, true, true, true, false, 0f, false, 0f);
        }
        shadowOf(manager).simulateGnssStatus(satellites.build());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        location.setExtras(extras);
        shadowOf(manager).simulateLocation(location);
    }

    /** Keeps the device reporting a fix until the condition holds (the SDK takes a few seconds). */
    protected void locateUntil(String what, double latitude, double longitude, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 25000;
        // The fix is repeated every 100 ms for up to 25 s, and waitFor then allows 15 s more.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            simulateLocation(latitude, longitude);
            settle(100);
        }
        waitFor(what, condition);
    }

    /** The main screen as the launcher starts it. */
    protected static ActivityController<LocaitonMainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocaitonMainActivity.class);
        return Robolectric.buildActivity(LocaitonMainActivity.class, intent).setup();
    }

    /** A private field of the app's, for state that no view shows (the 3D map engine draws nothing under Robolectric). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses, and a
            // renamed field fails the test with IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
