/*
 * Tests buying VIP. The plan list and pay types load, selecting a plan moves the selected
 * background, and paying opens the payment web screen. Returning from that screen queries the
 * order state, and the user only counts as VIP once the server marks the order paid and
 * payStatusQuery runs again. The second test drives the payment screen alone, with a static
 * listener counting how often it hands control back.
 */
package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.activity.PayWebActivity;
import com.ls2021.locaitonpeople.activity.VipPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Buying VIP, and the payment screen. */
public class VipTest extends AppTestBase {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A plan row's selection is read from the resource id of its cs_pay background.
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.cs_pay).getBackground()).getCreatedFromResId();
    }

    @Test
    public void unpaidOrderLeavesNonVipAndPaidOrderMakesVip() throws Exception {
        login("13612345678");
        VipPayActivity vip = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        RecyclerView plans = vip.findViewById(R.id.rv_list);
        RadioGroup payTypes = vip.findViewById(R.id.rg_pay_type);
        // Waits for five plan rows and two pay-type buttons before any row is read.
        waitFor("plans and pay types", () -> plans.getAdapter().getItemCount() == 5 && payTypes.getChildCount() == 2);
        // Row 1 is the monthly plan and starts selected. 19.90 over 30 days is 0.663, shown as
        // 0.66, and 39.80 is twice 19.90.
        View month = plans.getChildAt(1);
        assertEquals("月度会员", text(month, R.id.tv_pay_title));
        assertEquals("19.90", text(month, R.id.tv_pay_value));
        assertEquals("仅需0.66元/天", text(month, R.id.tv_value_desc1));
        assertEquals("39.80", text(month, R.id.tv_value_desc2));
        assertEquals("终身永久使用", text(plans.getChildAt(3), R.id.tv_value_desc1));
        assertEquals(R.drawable.shape_vip_payment_selected, background(month));

        // Clicking row 2 moves the selected background to it and resets row 1.
        plans.getChildAt(2).performClick();
        waitFor("year selected", () -> background(plans.getChildAt(2)) == R.drawable.shape_vip_payment_selected);
        assertEquals(R.drawable.shape_vip_payment, background(plans.getChildAt(1)));

        vip.findViewById(R.id.tv_pay).performClick();
        waitFor("payment screen", () -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = nextStarted(vip);
        assertEquals(PayWebActivity.class, shadowOf(pay).getIntentClass());
        // WeiXin is the pay type passed by default, together with the app title.
        assertEquals("WeiXin", pay.getStringExtra("type"));
        assertEquals("app", pay.getStringExtra("title"));

        // Pausing and resuming the payment screen, then pressing OK, returns to the query. The
        // query finds the order unpaid and leaves vipState at 0.
        ActivityController<PayWebActivity> web = Robolectric.buildActivity(PayWebActivity.class, pay).setup();
        web.pause().resume();
        web.get().findViewById(R.id.btn_ok).performClick();
        TextView state = vip.findViewById(R.id.tv_order_state);
        waitFor("unpaid", () -> "订单未支付".equals(state.getText().toString()));
        assertEquals("0", sps.getPreferenceValue("vipState", ""));

        // The server marks the order paid, identified by the activity's outTradeNo field. Querying
        // again then stores vipState 1 and shows the success text.
        server.markPaid(field(vip, "outTradeNo"));
        vip.payStatusQuery();
        waitFor("paid", () -> "1".equals(sps.getPreferenceValue("vipState", "")));
        assertEquals("支付成功，会员已开通", state.getText().toString());
    }

    private ActivityController<PayWebActivity> payWeb(String url, String type, String title) {
        Intent intent = new Intent(app, PayWebActivity.class).putExtra("url", url).putExtra("type", type).putExtra("title", title);
        return Robolectric.buildActivity(PayWebActivity.class, intent).setup();
    }

    @Test
    public void payScreenReturnsToTheQuery() {
        // The count is held in a one-element array so the lambda can increment it.
        final int[] queries = {0};
        PayWebActivity.setOnItemClickListener(() -> queries[0]++);
        ActivityController<PayWebActivity> web = payWeb("http://api-server.example:8092/h5/pay.html", "WeiXin", "h5");
        WebView page = web.get().findViewById(R.id.pay_web);
        assertEquals("http://api-server.example:8092/h5/pay.html", shadowOf(page).getLastLoadedUrl());
        // The payment page is loaded with a Referer header.
        assertEquals("http://payreferer.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // The error button starts hidden. After pause and resume, the hint shows pay_err, and the
        // error button reports back once and finishes the screen.
        assertEquals(View.GONE, web.get().findViewById(R.id.btn_err).getVisibility());

        web.pause().resume();
        assertEquals(web.get().getString(R.string.pay_err), ((TextView) web.get().findViewById(R.id.tv_hint)).getText().toString());
        web.get().findViewById(R.id.btn_err).performClick();
        assertEquals(1, queries[0]);
        assertTrue(web.get().isFinishing());

        // An AliPay order string goes through the OK button the same way, raising the count to
        // two.
        ActivityController<PayWebActivity> ali = payWeb("app_id=2021000000000000&out_trade_no=LP1", "AliPay", "app");
        ali.pause().resume();
        ali.get().findViewById(R.id.btn_ok).performClick();
        assertEquals(2, queries[0]);
        assertTrue(ali.get().isFinishing());
    }
}
