/*
 * Checks what the Mine tab's header shows when logged out and when logged in. It also checks that
 * logging out through the dialog, and a stored token the app rejects, both return the header to
 * the logged-out state. assertLoggedOut bundles the checks of that state, and openMine waits for
 * the name view before any check runs.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's profile, an expired login, and logout. */
public class MineTest extends AppTestBase {
    private LocaitonMainActivity openMine() {
        LocaitonMainActivity main = launch().get();
        main.findViewById(R.id.tab_3).performClick();
        waitFor("mine tab", () -> main.findViewById(R.id.textView_my_name) != null);
        return main;
    }

    /**
     * Reads a TextView's text as a plain String for equality checks.
     */
    private static String text(LocaitonMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Logged out means the placeholder name, a hidden phone and logout row, and an avatar drawn
     * from the default image resource.
     */
    private static void assertLoggedOut(LocaitonMainActivity main) {
        assertEquals("未登录", text(main, R.id.textView_my_name));
        assertEquals(View.GONE, main.findViewById(R.id.textView_phone).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_logout).getVisibility());
        ImageView avatar = main.findViewById(R.id.circleImageView_my_img);
        assertEquals(R.drawable.mine_image_defaul_n, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loggedOutShowsNoProfile() {
        assertLoggedOut(openMine());
    }

    @Test
    public void loggedInShowsProfileAndLogoutClearsIt() throws Exception {
        login("13612345678");
        LocaitonMainActivity main = openMine();
        // The expected display name is the fixed prefix plus the stored userCode. It is read after
        // login so it belongs to the account just logged in.
        String code = sps.getPreferenceValue("userCode", "");
        waitFor("profile", () -> ("定位找人" + code).equals(text(main, R.id.textView_my_name)));
        assertEquals("13612345678", text(main, R.id.textView_phone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logout).getVisibility());
        // A logged-in user who is not VIP sees the VIP offer and not the opened-VIP panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cs_vip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cs_opened_vip).getVisibility());

        main.findViewById(R.id.rl_logout).performClick();
        // The logout action sits on the dialog's negative button, and its label is checked before
        // it is clicked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出登录", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Logout counts as done once the stored token is empty.
        waitFor("logout", () -> sps.getPreferenceValue("tokenid", "").isEmpty());
        assertLoggedOut(main);
    }

    @Test
    public void unknownTokenWipesTheKeys() {
        // A token and phone the server does not know are stored before launch. Opening the tab
        // must show the expiry toast and clear both keys.
        sps.setPreferenceValue("tokenid", "expired-token");
        sps.setPreferenceValue("userPhone", "13612345678");
        LocaitonMainActivity main = openMine();
        waitFor("wipe", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sps.getPreferenceValue("tokenid", ""));
        assertEquals("", sps.getPreferenceValue("userPhone", ""));
        assertLoggedOut(main);
    }
}
