/*
 * Checks the main screen: tab labels, icons and colours, which fragment shows, the location
 * permission prompt and the service it starts, the denied-permission path to app settings, the
 * silent refresh of a logged-in user, and the double back press that exits. Helpers read one tab's
 * label or icon resource and find the visible fragment. Tab switches are followed by idling the
 * main looper so the fragment transaction has run before it is checked.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;
import com.ls2021.locaitonpeople.fragment.CareFragment;
import com.ls2021.locaitonpeople.fragment.MapFragment;
import com.ls2021.locaitonpeople.fragment.MeDouDianFragment;
import com.ls2021.locaitonpeople.service.LocationService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Start, tab switching and the double back. */
public class MainScreenTest extends AppTestBase {
    private static TextView name(LocaitonMainActivity main, int tab) {
        // Each tab container holds its own tv_name, so the search starts at the tab.
        return main.findViewById(tab).findViewById(R.id.tv_name);
    }

    private static int icon(LocaitonMainActivity main, int tab) {
        ImageView icon = main.findViewById(tab).findViewById(R.id.iv_icon);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared with mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Fragment shown(LocaitonMainActivity main) {
        // Returns the first visible fragment, or null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void startShowsTabsPromptAndService() {
        LocaitonMainActivity main = launch().get();
        assertEquals("关心", name(main, R.id.tab_1).getText().toString());
        assertEquals("定位", name(main, R.id.tab_2).getText().toString());
        assertEquals("我的", name(main, R.id.tab_3).getText().toString());
        // At start only the mine tab's icon is grey; the map tab keeps its coloured icon.
        assertEquals(R.mipmap.icon_tab_heart, icon(main, R.id.tab_1));
        assertEquals(R.mipmap.icon_tab_map, icon(main, R.id.tab_2));
        assertEquals(R.mipmap.icon_tab_mine_grey, icon(main, R.id.tab_3));
        assertEquals(main.getColor(R.color.color_tab_selected), name(main, R.id.tab_1).getCurrentTextColor());
        assertTrue(shown(main) instanceof CareFragment);

        // The latest dialog is the location permission prompt, shown on start.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("位置权限使用说明", shadowOf((android.app.AlertDialog) prompt).getTitle().toString());
        // Starting the screen also starts the location service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void deniedLocationOpensAppDetails() {
        LocaitonMainActivity main = launch().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The permission request runs from a posted task, so the looper must idle before it is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        // Denying both requested permissions sends the user to this app's settings page.
        main.onRequestPermissionsResult(1001, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent details = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + main.getPackageName(), details.getDataString());

        // After coming back from settings with permissions granted, the settings page must not be
        // opened again.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(main).receiveResult(details, Activity.RESULT_CANCELED, null);
        // Drains every started intent, so any repeat of the settings intent fails the test.
        for (Intent next = nextStarted(main); next != null; next = nextStarted(main)) {
            assertFalse(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction()));
        }
    }

    @Test
    public void startWhenLoggedInStoresTheUserAgain() throws Exception {
        login("13911112222");
        String code = sps.getPreferenceValue("userCode", "");
        // A stale user code is stored so the test can see launch overwrite it with the server's
        // value.
        sps.setPreferenceValue("userCode", "stale");
        launch();
        waitFor("silent refresh", () -> code.equals(sps.getPreferenceValue("userCode", "")));
    }

    @Test
    public void tabsSwitchFragmentsAndColours() {
        LocaitonMainActivity main = launch().get();
        main.findViewById(R.id.tab_2).performClick();
        // Idling lets the fragment transaction run before the visible fragment is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MapFragment);
        assertEquals(R.mipmap.icon_tab_heart_grey, icon(main, R.id.tab_1));
        assertEquals(R.mipmap.icon_tab_mine_grey, icon(main, R.id.tab_3));

        main.findViewById(R.id.tab_3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MeDouDianFragment);
        assertEquals(R.mipmap.icon_tab_mine, icon(main, R.id.tab_3));
        assertEquals(main.getColor(R.color.color_tab_selected), name(main, R.id.tab_3).getCurrentTextColor());
        assertEquals(main.getColor(R.color.color_CACACA), name(main, R.id.tab_1).getCurrentTextColor());

        main.findViewById(R.id.tab_1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof CareFragment);
        // Fragment 1 is hidden by setting its view to GONE, not by removing it.
        assertEquals(View.GONE, main.getSupportFragmentManager().getFragments().get(1).getView().getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEverything() throws InterruptedException {
        LocaitonMainActivity main = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeping past the two-second window means the next press only warns again.
        Thread.sleep(2100);
        // Clearing toasts means the next assertion sees a new warning, not the first one.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("a press after 2 s only warns again", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the last one, so the screen finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
