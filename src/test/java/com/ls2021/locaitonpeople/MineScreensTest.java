/*
 * Drives the Mine tab of the main activity under Robolectric and checks which screen or intent
 * each row produces. It also checks the screens those rows lead to: profile editing, password
 * change, settings, the progress web page and the home fragment's status bar. Most tests start
 * from openMine, then use tap to click a row and take the intent it started. Logged-in cases call
 * login first, because several rows go to a different screen depending on login state. The static
 * channel field on ZZApplication is changed in one test and set back in a finally block.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.MessageActivity;
import com.ls2021.locaitonpeople.activity.PasswordChangeActivity;
import com.ls2021.locaitonpeople.activity.ProgressWebActivity;
import com.ls2021.locaitonpeople.activity.ReviseInfoActivity;
import com.ls2021.locaitonpeople.activity.SettingActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.fragment.HomeFragment;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's rows and the screens they open. */
public class MineScreensTest extends AppTestBase {
    /**
     * Launches the main activity and switches to the third tab. The wait for ll_setting keeps row
     * lookups from running before the tab's views exist.
     */
    private LocaitonMainActivity openMine() {
        LocaitonMainActivity main = launch().get();
        main.findViewById(R.id.tab_3).performClick();
        waitFor("mine tab", () -> main.findViewById(R.id.ll_setting) != null);
        return main;
    }

    /**
     * Clicks a row and returns the intent it started, as given by nextStarted. Callers read either
     * extras or the target class from that intent.
     */
    private static Intent tap(LocaitonMainActivity main, int row) {
        main.findViewById(row).performClick();
        return nextStarted(main);
    }

    /**
     * Reduces a row click to the activity class of the intent it started, for rows that open a
     * screen rather than a URL.
     */
    private static Class<?> opened(LocaitonMainActivity main, int row) {
        return shadowOf(tap(main, row)).getIntentClass();
    }

    @Test
    public void customerServiceCopiesQqAndOpensFaq() {
        LocaitonMainActivity main = openMine();
        main.findViewById(R.id.ll_customer_service).performClick();
        // The customer-service row shows an AlertDialog. Its neutral button copies the number and
        // its negative button opens the FAQ page, and each path is checked in turn.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("copied", () -> "复制成功！".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the copied number exactly.
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A fresh dialog is opened for the negative button, so the second path starts from the
        // same state as the first.
        main.findViewById(R.id.ll_customer_service).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The FAQ start is polled with peek, which leaves the intent in place for nextStarted to
        // consume afterwards.
        waitFor("faq", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ZZApplication.zaixiankefuUrl, nextStarted(main).getStringExtra("url"));
    }

    @Test
    public void pagesShareAndVersion() {
        LocaitonMainActivity main = openMine();
        // The doc and location-setting rows open web pages, and only their url extra is compared.
        assertEquals(ZZApplication.shiyongjiaochengUrl, tap(main, R.id.ll_doc).getStringExtra("url"));
        assertEquals(ZZApplication.dingweishezhiUrl, tap(main, R.id.ll_location_setting).getStringExtra("url"));
        // Sharing wraps the text intent in a chooser, so the payload is read from EXTRA_INTENT and
        // must begin with the share URL.
        Intent share = tap(main, R.id.ll_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith(ZZApplication.shareUrl));
        assertEquals("- V1.0 -", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        // With the channel set to xiaomi, the same doc row is expected to send the VIP tutorial
        // URL instead. This means the channel is read at click time, not when the tab is built.
        ZZApplication.qudao = "xiaomi";
        try {
            assertEquals(ZZApplication.shiyongjiaochengVipUrl, tap(main, R.id.ll_doc).getStringExtra("url"));
        } finally {
            // Setting the channel back in finally means a failed assertion cannot leave xiaomi in
            // the static field for later tests.
            ZZApplication.qudao = "official";
        }
    }

    @Test
    public void rowsNeedLoginThenOpenTheirScreens() throws Exception {
        LocaitonMainActivity main = openMine();
        // Before login, settings opens directly, while the reminder row, the VIP hint and the name
        // all route to the login screen.
        assertEquals(SettingActivity.class, opened(main, R.id.ll_setting));
        assertEquals(LoginMainActivity.class, opened(main, R.id.ll_reminder));
        assertEquals(LoginMainActivity.class, opened(main, R.id.tv_vip_hint));
        assertEquals(LoginMainActivity.class, opened(main, R.id.textView_my_name));
        // After login the same rows open their own screens. The avatar row is checked only in this
        // logged-in state.
        login("13612345678");
        assertEquals(MessageActivity.class, opened(main, R.id.ll_reminder));
        assertEquals(VipPayActivity.class, opened(main, R.id.tv_vip_hint));
        assertEquals(ReviseInfoActivity.class, opened(main, R.id.circleImageView_my_img));
    }

    @Test
    public void reviseInfoSavesAndTheMineTabShowsIt() throws Exception {
        login("13612345678");
        // The main activity is launched first, so that its Mine tab can show the saved name later.
        ActivityController<LocaitonMainActivity> controller = launch();
        LocaitonMainActivity main = controller.get();
        // ReviseInfoActivity is built on its own rather than opened through the Mine tab.
        ReviseInfoActivity revise = Robolectric.buildActivity(ReviseInfoActivity.class).setup().get();
        ((EditText) revise.findViewById(R.id.et_name)).setText("小明");
        revise.findViewById(R.id.rb_female).performClick();
        ((EditText) revise.findViewById(R.id.et_birthday)).setText("1990-01-01");
        // Saving finishes the screen, and only after that is the stored user data read back.
        revise.findViewById(R.id.tv_save).performClick();
        waitFor("saved", revise::isFinishing);
        // The saved profile comes from getUserData as JSON under data.userInfo. The female radio
        // button is stored as its text value.
        JSONObject user = new JSONObject(new SealHttpAction(app).getUserData()).getJSONObject("data").getJSONObject("userInfo");
        assertEquals("小明", user.getString("userName"));
        assertEquals("女", user.getString("gender"));
        assertEquals("1990-01-01", user.getString("birthDay"));

        // Re-selecting the Mine tab makes it show the new name, and the wait allows for that
        // refresh.
        main.findViewById(R.id.tab_3).performClick();
        waitFor("new name", () -> "小明".equals(((TextView) main.findViewById(R.id.textView_my_name)).getText().toString()));
    }

    @Test
    public void passwordChangeRefusesEmptyOrDifferentEntries() throws Exception {
        login("13612345678");
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        EditText first = change.findViewById(R.id.et_pwd);
        EditText again = change.findViewById(R.id.et_pwd_again);
        // Submitting with both fields empty is refused first. Next, entries that differ only in
        // their last character are refused. Finally, matching entries succeed and finish the
        // screen.
        change.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        first.setText("abc123");
        again.setText("abc124");
        change.findViewById(R.id.tv_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        again.setText("abc123");
        change.findViewById(R.id.tv_submit).performClick();
        waitFor("changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());
    }

    @Test
    public void settingsChangePasswordAndRemoveAccount() throws Exception {
        // Logged out, remove account goes straight to login without any confirmation dialog.
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        loggedOut.findViewById(R.id.tv_remove_account).performClick();
        assertEquals(LoginMainActivity.class, shadowOf(nextStarted(loggedOut)).getIntentClass());

        login("13612345678");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_change_pwd).performClick();
        assertEquals(PasswordChangeActivity.class, shadowOf(nextStarted(settings)).getIntentClass());
        // Logged in, remove account asks for confirmation first. Its positive button clears the
        // stored token, shows a toast and closes settings.
        settings.findViewById(R.id.tv_remove_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("removed", settings::isFinishing);
        assertEquals("", sps.getPreferenceValue("tokenid", ""));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // A new settings screen built after removal treats the user as logged out, so change
        // password leads to login.
        SettingActivity after = Robolectric.buildActivity(SettingActivity.class).setup().get();
        after.findViewById(R.id.tv_change_pwd).performClick();
        assertEquals("logged out", LoginMainActivity.class, shadowOf(nextStarted(after)).getIntentClass());
    }

    @Test
    public void progressWebShowsTitlePageAndProgress() {
        LocaitonMainActivity main = launch().get();
        // start builds the intent from the title and URL. That started intent is then used to
        // build the activity, so its extras reach it as they would in the app.
        ProgressWebActivity.start(main, "使用教程", ZZApplication.shiyongjiaochengUrl);
        ProgressWebActivity web = Robolectric.buildActivity(ProgressWebActivity.class, nextStarted(main)).setup().get();
        assertEquals("使用教程", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView page = web.findViewById(R.id.web_view);
        assertEquals(ZZApplication.shiyongjiaochengUrl, shadowOf(page).getLastLoadedUrl());
        View progress = web.findViewById(R.id.pb_progress);
        // Progress is fed directly into the page's chrome client. At 40 the bar is visible, and at
        // 100 it is hidden.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void homeFragmentSetsTheWhiteStatusBar() {
        // The fragment is hosted in a plain AppCompatActivity, so only the fragment can have set
        // the white status bar and the light-status-bar flag.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = HomeFragment.newInstance("all");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        assertTrue(home.getView().isShown());
        assertEquals(Color.WHITE, host.getWindow().getStatusBarColor());
        // The light flag is tested by masking the decor view's system UI visibility bits.
        assertTrue((host.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
