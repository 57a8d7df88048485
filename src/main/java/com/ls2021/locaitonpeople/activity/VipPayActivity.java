/*
 * Runs the VIP purchase. onCreate requests the plans and the pay types together; their replies
 * fill the list and the pay-type buttons and preselect the first of each. Paying sends the chosen
 * plan and pay type, keeps the returned outTradeNo, registers this activity as PayWebActivity's
 * listener and opens the pay page there. payStatusQuery then asks for that order's state, and a
 * "SUCCESS" trade state triggers a user refresh whose reply is stored the same way as a login.
 */
package com.ls2021.locaitonpeople.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.MultiTypeAdapter;
import com.ls2021.locaitonpeople.util.entity.VipFootEntity;
import com.ls2021.locaitonpeople.util.entity.VipFootViewBinder;
import com.ls2021.locaitonpeople.util.entity.VipHeadEntity;
import com.ls2021.locaitonpeople.util.entity.VipHeadViewBinder;
import com.ls2021.locaitonpeople.util.entity.VipSpecViewBinder;
import com.ls2021.locaitonpeople.util.entity.VipSpecsEntity;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.DialogMaker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP purchase: the plans of getPaySpecs (tapping one selects it), the pay types of
 * getPayTypeList, "pay" orders the chosen plan (startPay) and opens PayWebActivity; coming back
 * queries the order (queryOrder) and, once it is paid, refreshes the user (REQUEST_CODE_USER_INFO).
 */
public class VipPayActivity extends BaseActivity implements PayWebActivity.OnItemClickListener {
    /**
     * The adapter's item list: a head entry, one VipSpecsEntity per plan, then a foot entry; it is
     * changed in place and the adapter is then notified.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Index i holds the pay type whose radio button has id i + 1.
     */
    private final List<JSONObject> payTypes = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private RadioGroup rg_pay_type;
    private TextView tv_order_state;
    private VipSpecsEntity selected;
    /**
     * Both selected and payType must be set before the pay request; the pay click handler checks
     * this.
     */
    private JSONObject payType;
    /**
     * Set from the pay reply and read by the later order query.
     */
    private String outTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        setTitleBar("开通会员");
        rg_pay_type = findViewById(R.id.rg_pay_type);
        tv_order_state = findViewById(R.id.tv_order_state);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        VipSpecViewBinder specBinder = new VipSpecViewBinder();
        specBinder.setItemClickListener(new VipSpecViewBinder.onItemClickListener() {
            @Override
            public void onupdate(VipSpecsEntity item) {
                // Compares by identity, so exactly the tapped plan ends up selected and every
                // other plan is cleared.
                for (Object o : items) {
                    if (o instanceof VipSpecsEntity) {
                        ((VipSpecsEntity) o).isSelected = o == item;
                    }
                }
                selected = item;
                adapter.notifyDataSetChanged();
            }
        });
        adapter.register(VipHeadEntity.class, new VipHeadViewBinder());
        adapter.register(VipSpecsEntity.class, specBinder);
        adapter.register(VipFootEntity.class, new VipFootViewBinder());
        adapter.setItems(items);
        rv.setAdapter(adapter);
        rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids start at 1, so checkedId 2 picks payTypes index 1, the second type.
                payType = payTypes.get(checkedId - 1);
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null || payType == null) {
                    Toast.makeText(VipPayActivity.this, "请选择套餐和支付方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(VipPayActivity.this, getString(R.string.text_load));
                request(SealHttpAction.REQUEST_CODE_PAY);
            }
        });
        // The two requests are independent, and their replies may arrive in either order.
        request(SealHttpAction.REQUEST_CODE_RECHARGES);
        request(SealHttpAction.REQUEST_CODE_getPayTypeList);
    }

    /**
     * Called through the listener registered on PayWebActivity; it only starts the order query,
     * which uses the stored outTradeNo.
     */
    @Override
    public void payStatusQuery() {
        request(SealHttpAction.REQUEST_CODE_QUERY);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
            case SealHttpAction.REQUEST_CODE_getPayTypeList:
                return action.getPayTypeList();
            case SealHttpAction.REQUEST_CODE_PAY:
                // Sends the plan's id and name together with the pay type's configId and payType
                // fields.
                return action.startPay(selected.getId(), payType.optString("configId"), selected.getSpecsName(), payType.optString("payType"));
            case SealHttpAction.REQUEST_CODE_QUERY:
                return action.queryOrder(outTradeNo);
            // Any other code, here REQUEST_CODE_USER_INFO, fetches the user's data.
            default:
                return action.getUserData();
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed for every reply, though only the pay request shows the dialog.
        DialogMaker.dismissProgressDialog();
        try {
            JSONObject json = okReply(result);
            if (json == null) {
                return;
            }
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_RECHARGES:
                    showSpecs(json.getJSONArray("data"));
                    break;
                case SealHttpAction.REQUEST_CODE_getPayTypeList:
                    JSONArray types = json.getJSONArray("data");
                    for (int i = 0; i < types.length(); i++) {
                        payTypes.add(types.getJSONObject(i));
                        RadioButton button = new RadioButton(this);
                        // Ids start at 1 rather than 0, matching the lookup in the checked-change
                        // listener.
                        button.setId(i + 1);
                        button.setText(types.getJSONObject(i).getString("payName"));
                        rg_pay_type.addView(button);
                    }
                    // Checking the first button fires the change listener, which sets payType to
                    // the first type.
                    rg_pay_type.check(1);
                    break;
                case SealHttpAction.REQUEST_CODE_PAY:
                    JSONObject order = json.getJSONObject("data");
                    outTradeNo = order.getString("outTradeNo");
                    // Registered before the pay page opens so that page can call payStatusQuery on
                    // this activity.
                    PayWebActivity.setOnItemClickListener(this);
                    Intent intent = new Intent(this, PayWebActivity.class);
                    intent.putExtra("url", order.getString("payUrl"));
                    intent.putExtra("type", payType.getString("payType"));
                    intent.putExtra("title", payType.getString("title"));
                    startActivity(intent);
                    break;
                case SealHttpAction.REQUEST_CODE_QUERY:
                    // Only the exact string "SUCCESS" counts as paid; anything else shows the
                    // unpaid text and requests nothing more.
                    boolean paid = "SUCCESS".equals(json.getJSONObject("data").getString("tradeState"));
                    tv_order_state.setText(paid ? "支付成功，会员已开通" : "订单未支付");
                    if (paid) {
                        request(SealHttpAction.REQUEST_CODE_USER_INFO);
                    }
                    break;
                default:
                    // Stores the refreshed token and user keys, such as vipState and vipTime, and
                    // then redraws the list.
                    storeUser(json.getJSONObject("data"));
                    adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpecs(JSONArray specs) throws Exception {
        // Cleared first so a reload does not stack a second head and foot.
        items.clear();
        items.add(new VipHeadEntity());
        for (int i = 0; i < specs.length(); i++) {
            JSONObject obj = specs.getJSONObject(i);
            VipSpecsEntity entity = new VipSpecsEntity();
            entity.setId(obj.getString("id"));
            entity.setSpecsName(obj.getString("specsName"));
            entity.setSpecsMoney(obj.getInt("specsMoney"));
            entity.setSpecsDay(obj.getInt("specsDay"));
            // Example: three plans give five items, with the head at 0, the plans at 1 to 3 and
            // the foot at 4, and the plan at 1 selected.
            entity.isSelected = i == 0;
            if (i == 0) {
                selected = entity;
            }
            items.add(entity);
        }
        items.add(new VipFootEntity());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Also dismisses the dialog when the pay request fails.
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
