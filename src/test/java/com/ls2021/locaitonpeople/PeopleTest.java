/*
 * Covers adding a person to care for, and the application messages exchanged between two accounts.
 * Tests log in FRIEND before ME so both accounts exist, then act as ME. login is called again
 * whenever a test switches side, because the app works from one stored login. The message screen's
 * pages are found by fragment class, and inCareListOf changes the stored login as a side effect.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.MessageActivity;
import com.ls2021.locaitonpeople.activity.PeopleAddActivity;
import com.ls2021.locaitonpeople.fragment.MessageMyApplyFragment;
import com.ls2021.locaitonpeople.fragment.MessageMyDealFragment;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a person, and answering care applications. */
public class PeopleTest extends AppTestBase {
    /**
     * Two accounts: ME sends the application and FRIEND answers it.
     */
    private static final String ME = "13612345678", FRIEND = "13987654321";

    /**
     * Returns the message of the latest framework AlertDialog, which carries the phone validation
     * prompt.
     */
    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void addPersonChecksPhoneAndVipThenInvites() throws Exception {
        login(FRIEND);
        login(ME);
        PeopleAddActivity add = Robolectric.buildActivity(PeopleAddActivity.class).setup().get();
        EditText phone = add.findViewById(R.id.et_phone);
        // An empty field and a five-digit number both get the same format prompt. This shows the
        // format check runs before the VIP check.
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入正确的手机号码", latestMessage());
        phone.setText("12345");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请输入正确的手机号码", latestMessage());
        // A valid phone from a user who is not VIP brings up the VIP offer instead of sending.
        phone.setText(FRIEND);
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("开通会员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Once VIP, adding one's own number is refused with a toast.
        makeVip();
        phone.setText(ME);
        add.findViewById(R.id.tv_add).performClick();
        waitFor("own phone refused", () -> "不能添加自己为关心的人".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText(FRIEND);
        add.findViewById(R.id.tv_add).performClick();
        // Success appears in an androidx AlertDialog, unlike the framework dialogs above, so the
        // wait checks the dialog's type.
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("invite", add::isFinishing);
        // Confirming finishes the screen and starts an SMS to the friend whose body contains the
        // package name.
        Intent sms = nextStarted(add);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + FRIEND, sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains(add.getPackageName()));
    }

    @Test
    public void loggedOutVipOfferLeadsToLoginAndWechatRowShares() {
        PeopleAddActivity add = Robolectric.buildActivity(PeopleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_phone)).setText(FRIEND);
        add.findViewById(R.id.tv_add).performClick();
        // Logged out, the VIP offer's positive button leads to login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("login offered", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(LoginMainActivity.class, shadowOf(nextStarted(add)).getIntentClass());

        // The WeChat row shares through a chooser whose text starts with the share URL.
        add.findViewById(R.id.cs_wechat).performClick();
        Intent chooser = nextStarted(add);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(ZZApplication.shareUrl));
        add.findViewById(R.id.iv_back).performClick();
        assertTrue(add.isFinishing());
    }

    /**
     * Returns the first fragment of the given class among the message screen's fragments, or fails
     * the test if there is none.
     */
    private static <T extends Fragment> T fragment(MessageActivity messages, Class<T> type) {
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Fragment> RecyclerView page(MessageActivity messages, Class<T> type) {
        // The fragment must already have a view, or this lookup throws.
        return fragment(messages, type).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Logs in as viewer and reports whether person is in that viewer's agreed care list. The
     * stored login stays as viewer afterwards.
     */
    private boolean inCareListOf(String viewer, String person) throws Exception {
        login(viewer);
        return new SealHttpAction(app).getCareUserAgreeList().contains(person);
    }

    @Test
    public void acceptAndDeclineAnApplication() throws Exception {
        login(FRIEND);
        login(ME);
        makeVip();
        // ME applies to care for FRIEND directly through SealHttpAction, using a name that
        // contains a space.
        new SealHttpAction(app).addCareUserApply("老 王", FRIEND);
        MessageActivity mine = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView applied = page(mine, MessageMyApplyFragment.class);
        waitFor("my application", () -> applied.getChildCount() == 1);
        // On the applicant's own page, the accept controls are hidden.
        assertEquals("no answer to my own", View.GONE, applied.getChildAt(0).findViewById(R.id.ll_accpet).getVisibility());

        login(FRIEND);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // FRIEND has sent no applications, so the apply page shows its empty view.
        waitFor("no applications of my own", () -> messages.findViewById(R.id.ll_no_data_show).getVisibility() == View.VISIBLE);
        TextView applyTab = messages.findViewById(R.id.tv_tab_apply), dealTab = messages.findViewById(R.id.tv_tab_deal);
        // Tab colours mark the shown page. Apply starts selected, and clicking deal swaps the two
        // colours.
        int selected = messages.getColor(R.color.color_tab_selected);
        assertEquals(selected, applyTab.getCurrentTextColor());
        dealTab.performClick();
        assertEquals("the shown page's tab", selected, dealTab.getCurrentTextColor());
        assertEquals(messages.getColor(R.color.text_dark), applyTab.getCurrentTextColor());
        RecyclerView deal = page(messages, MessageMyDealFragment.class);
        // Both the adapter count and the laid-out child count are awaited, so that getChildAt(0)
        // below finds a row.
        waitFor("application to me", () -> deal.getAdapter().getItemCount() == 1 && deal.getChildCount() == 1);
        View row = deal.getChildAt(0);
        assertEquals(ME, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Accepting is awaited by its toast. The reload then makes the row show tv_unaccept, and
        // FRIEND appears in ME's care list.
        row.findViewById(R.id.tv_accept).performClick();
        waitFor("accepted", () -> "\u6388\u6743\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("reloaded", () -> deal.getChildAt(0).findViewById(R.id.tv_unaccept).getVisibility() == View.VISIBLE);
        assertTrue(inCareListOf(ME, FRIEND));

        // inCareListOf left ME logged in, so FRIEND logs in again before answering.
        login(FRIEND);
        deal.getChildAt(0).findViewById(R.id.tv_unaccept).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button confirms the revoke, after which FRIEND must be gone from ME's list.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("declined", () -> "\u53d6\u6d88\u6388\u6743\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!inCareListOf(ME, FRIEND));

        // Logged out meanwhile: the refused answer closes its progress, a refused reload empties the rows.
        waitFor("reloaded", () -> deal.getChildAt(0).findViewById(R.id.tv_accept).getVisibility() == View.VISIBLE);
        // The token is cleared only after the row shows accept again, so the click below hits a
        // freshly loaded row.
        sps.setPreferenceValue("tokenid", "");
        deal.getChildAt(0).findViewById(R.id.tv_accept).performClick();
        waitFor("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // getData reloads the deal page directly. The refused reload must leave zero rows rather
        // than the previous one.
        fragment(messages, MessageMyDealFragment.class).getData();
        waitFor("no stale rows", () -> deal.getChildCount() == 0);
    }
}
