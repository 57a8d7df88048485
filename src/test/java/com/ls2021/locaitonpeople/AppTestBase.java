package com.ls2021.locaitonpeople;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
        server = BackendServer.start(Integer.getInteger("backend.port", 18092));
        server.reset();
        app = (ZZApplication) RuntimeEnvironment.getApplication();
        sps = new SharedPreferencesSettings(app);
    }

    /** Runs the main looper until the condition holds, letting the app's requests come back. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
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
        waitFor("settling", () -> System.currentTimeMillis() > end);
    }

    /** Logs in through the app's own requests (sendSms, then login with the code the SMS carried). */
    protected void login(String phone) throws Exception {
        SealHttpAction action = new SealHttpAction(app);
        String smsLsh = new JSONObject(action.sendSms(phone, 1)).getJSONObject("data").getString("smsLsh");
        JSONObject data = new JSONObject(action.login(server.smsCodeFor(phone), phone, smsLsh)).getJSONObject("data");
        sps.setPreferenceValue("tokenid", data.getString("token"));
        for (String key : new String[]{"userCode", "userPhone", "userName", "vipState"}) {
            sps.setPreferenceValue(key, data.getJSONObject("userInfo").getString(key));
        }
    }

    /** The main screen as the launcher starts it. */
    protected static ActivityController<LocaitonMainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LocaitonMainActivity.class);
        return Robolectric.buildActivity(LocaitonMainActivity.class, intent).setup();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
