/*
 * Checks the care tab's list, its header icons, its row buttons and the emergency contact screen
 * against the backend. openCare launches the main screen and waits until the list has the expected
 * number of rows, keeping the RecyclerView in a field. types and tap then read the row kinds or
 * click a button in one row and report which activity it started. Login, VIP and sharing are set
 * up through the base class before launch, and the expected results change with them.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;

import com.ls2021.locaitonpeople.activity.EmergencyActivity;
import com.ls2021.locaitonpeople.activity.LocaitonMainActivity;
import com.ls2021.locaitonpeople.activity.LocalTraceActivity;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.MessageActivity;
import com.ls2021.locaitonpeople.activity.PeopleAddActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;
import com.ls2021.locaitonpeople.fragment.CareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The care list, its icons and its row buttons. */
public class CareTest extends AppTestBase {
    // View types in the order CareFragment registers its binders.
    private static final int HEAD = 0, DEMO = 1, MINE = 2, PERSON = 3, ADD = 4, INTRO = 5;

    /**
     * Set by openCare; types and tap need it to have been called first.
     */
    private RecyclerView list;

    private LocaitonMainActivity openCare(int rows) {
        LocaitonMainActivity main = launch().get();
        list = main.findViewById(R.id.rv_list);
        // The row count is the signal that the list has loaded.
        waitFor("care list", () -> list.getAdapter().getItemCount() == rows);
        return main;
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        // Reads the adapter, not the laid-out views, so rows off screen still count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * Returns the class of the activity the click started, or null when it started none.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and then this
     * throws NullPointerException.
     */
    private Class<?> tap(LocaitonMainActivity main, int row, int button) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        Intent next = nextStarted(main);
        // nextStarted consumes the intent, so each tap sees only what its own click started.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void listShowsWhoSharesWithMeThenMyFix() throws Exception {
        share("13612345678", "13987654321");
        simulateLocation(39.9, 116.4);
        LocaitonMainActivity main = openCare(5);
        // The sharer's row comes before my own row, and the add row comes last.
        assertEquals(Arrays.asList(HEAD, DEMO, PERSON, MINE, ADD), types());
        TextView phone = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_phone);
        // The middle four digits of the sharer's number are masked.
        assertEquals("139****4321", phone.getText().toString());
        // Showing the tab again reloads the list, and the new location client replaces the first.
        CareFragment care = (CareFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Kept so that the waits below can tell that reloading the tab built a new client and
        // stopped this one.
        AMapLocationClient first = care.mLocationClient;
        main.findViewById(R.id.tab_2).performClick();
        main.findViewById(R.id.tab_1).performClick();
        waitFor("a new client", () -> care.mLocationClient != first);
        waitFor("the first released", () -> !first.isStarted());
        // The new client must still deliver fixes: a fix has to store my address.
        locateUntil("a fix stores my address", 39.9, 116.4, () -> sps.getPreferenceValue("myCurrAddress", null) != null);
    }

    @Test
    public void oppoChannelAddsTheIntroRowAndAFixRefreshesMyRow() {
        // The channel is a static field, so it is reset to official in finally, even when an
        // assertion fails.
        ZZApplication.qudao = "oppo";
        try {
            simulateLocation(39.9, 116.4);
            openCare(5);
            // With this channel an intro row follows the add row.
            assertEquals(Arrays.asList(HEAD, DEMO, MINE, ADD, INTRO), types());
            List<Integer> changed = new ArrayList<>();
            // Overriding the payload form also catches notifyItemChanged without a payload, since
            // RecyclerView passes that on with a null payload.
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    changed.add(positionStart);
                }
            });
            locateUntil("my row refreshed", 39.9, 116.4, () -> !changed.isEmpty());
            // Exactly one change, at position 2, which is my own row in this order.
            assertEquals(Arrays.asList(2), changed);
        } finally {
            ZZApplication.qudao = "official";
        }
    }

    @Test
    public void iconsOpenEmergencyAndLoginOrMessages() throws Exception {
        // Logged out and sharing with no one, the list has only four rows: head, demo, mine and
        // add.
        LocaitonMainActivity main = openCare(4);
        main.findViewById(R.id.iv_help).performClick();
        assertEquals(EmergencyActivity.class, shadowOf(nextStarted(main)).getIntentClass());
        main.findViewById(R.id.iv_notice).performClick();
        // Logged out, the message icon leads to login instead of messages.
        assertEquals(LoginMainActivity.class, shadowOf(nextStarted(main)).getIntentClass());
        login("13612345678");
        main.findViewById(R.id.iv_notice).performClick();
        assertEquals(MessageActivity.class, shadowOf(nextStarted(main)).getIntentClass());
    }

    @Test
    public void rowButtonsWhenLoggedOutLeadToLogin() {
        LocaitonMainActivity main = openCare(4);
        // Rows 0, 2 and 3 are head, mine and add here.
        assertEquals(LoginMainActivity.class, tap(main, 0, R.id.btn_recharge));
        assertEquals(LoginMainActivity.class, tap(main, 2, R.id.btn_watch));
        assertEquals(LoginMainActivity.class, tap(main, 3, R.id.btn_add));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_watch).performClick();
        // The demo row's intent is started for real, to prove the demo trace loads without a
        // login.
        LocalTraceActivity demo = Robolectric.buildActivity(LocalTraceActivity.class, nextStarted(main)).setup().get();
        waitFor("the demo's trace without login", () -> field(demo, "trace") != null);
    }

    @Test
    public void rowButtonsFollowTheVipState() throws Exception {
        share("13612345678", "13987654321");
        LocaitonMainActivity main = openCare(5);
        // As a VIP, my own row opens the trace screen.
        assertEquals(LocalTraceActivity.class, tap(main, 3, R.id.btn_watch));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_watch).performClick();
        Intent trace = nextStarted(main);
        assertEquals("13987654321", trace.getStringExtra("userPhone"));
        // The default true makes this fail if the extra is missing.
        assertFalse(trace.getBooleanExtra("isTest", true));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_free_use).performClick();
        // The default false makes this fail if the extra is missing.
        assertTrue(nextStarted(main).getBooleanExtra("isTest", false));

        // The buttons read the VIP state when they are tapped, so changing the preference is
        // enough without a reload.
        sps.setPreferenceValue("vipState", "0");
        assertEquals(VipPayActivity.class, tap(main, 0, R.id.btn_recharge));
        assertEquals(VipPayActivity.class, tap(main, 2, R.id.tv_watch));
        assertEquals(VipPayActivity.class, tap(main, 3, R.id.btn_watch));
        // The add row still opens the add screen for a user who is not VIP.
        assertEquals(PeopleAddActivity.class, tap(main, 4, R.id.btn_add));
        // Free use starts nothing for a user who is not VIP and shows the membership dialog
        // checked next.
        assertEquals(null, tap(main, 2, R.id.btn_free_use));
        assertEquals("开通会员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void emergencyContactsAreAddedAndDeleted() throws Exception {
        login("13612345678");
        EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        LinearLayout rows = emergency.findViewById(R.id.ll_list);
        EditText phone = emergency.findViewById(R.id.et_phone);
        // The empty label shows only after the list request returns with no contacts.
        waitFor("empty list", () -> emergency.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // A three-digit number is rejected at once with a toast, before any request.
        phone.setText("123");
        emergency.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13711112222");
        emergency.findViewById(R.id.tv_add).performClick();
        waitFor("one contact", () -> rows.getChildCount() == 1);
        assertEquals("13711112222", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting the last contact brings the empty label back.
        waitFor("no contact", () -> rows.getChildCount() == 0);
        assertEquals(View.VISIBLE, emergency.findViewById(R.id.tv_empty).getVisibility());
    }
}
