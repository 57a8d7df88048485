/*
 * Shows a single-column list built from the REQUEST_CODE_SIZE_HOME response. The list has a header
 * row, one row per returned entry, the user's own row, an add row and, when ZZApplication.qudao
 * matches a fixed value, an intro row. initView registers a binder per row type and, 600 ms later,
 * calls getData, which shows the header and add rows at once and sends the request. onSuccess then
 * rebuilds items from the JSON and starts an AMap location client, whose first good fix saves the
 * address and refreshes the user's row. The page field decides whether items is cleared, and
 * isLoadingData and canLoadMore are shared between the delayed runnables and the request
 * callbacks.
 */
package com.ls2021.locaitonpeople.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.activity.EmergencyActivity;
import com.ls2021.locaitonpeople.activity.LoginMainActivity;
import com.ls2021.locaitonpeople.activity.MessageActivity;
import com.ls2021.locaitonpeople.adapter.multitype.MultiTypeAdapter;
import com.ls2021.locaitonpeople.adapter.multitype.OnLoadMoreListener;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.StatusBarCompat;
import com.ls2021.locaitonpeople.util.StatusBarUtil;
import com.ls2021.locaitonpeople.util.entity.AuthIntroEntity;
import com.ls2021.locaitonpeople.util.entity.AuthIntroViewBinder;
import com.ls2021.locaitonpeople.util.entity.CareAddEntity;
import com.ls2021.locaitonpeople.util.entity.CareAddViewBinder;
import com.ls2021.locaitonpeople.util.entity.CareHeadEntity;
import com.ls2021.locaitonpeople.util.entity.CareHeadViewBinder;
import com.ls2021.locaitonpeople.util.entity.CareMyEntity;
import com.ls2021.locaitonpeople.util.entity.CareMyViewBinder;
import com.ls2021.locaitonpeople.util.entity.CareNormalEntity;
import com.ls2021.locaitonpeople.util.entity.CareNormalViewBinder;
import com.ls2021.locaitonpeople.util.entity.DemoEntity;
import com.ls2021.locaitonpeople.util.entity.DemoViewBinder;
import com.ls2021.locaitonpeople.util.entity.LoadingBean;
import com.ls2021.locaitonpeople.util.entity.LoadingEndBean;
import com.ls2021.locaitonpeople.util.entity.LoadingEndViewBinder;
import com.ls2021.locaitonpeople.util.entity.LoadingViewBinder;
import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.widgets.MyPaddingDecoration;
import com.ls2021.locaitonpeople.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareFragment extends BaseAsyncLazyFragment implements View.OnClickListener{

    // 是否可以加载下一页
    protected boolean canLoadMore = false;

    // 是否正在加载
    protected boolean isLoadingData = false;

    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * Holds every row the adapter shows and is read by the span lookup. getData, onSuccess,
     * doLoadDataAgain and onShowNoMore edit it in place and then hand it to adapter.setItems.
     */
    List<Object> items = new ArrayList<>();

    private ImageView iv_help,iv_notice;
    private SharedPreferencesSettings sps;

    /**
     * A value of 1 makes getData and the matching response clear items first. The initial runnable
     * resets it to 1, and doLoadDataAgain increments it.
     */
    private int page = 1;
    private int pagesize = 1000;

    public static Fragment newInstance() {
        CareFragment fragment = new CareFragment();
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_care;
    }

    /**
     * With one column, every branch of the span lookup returns 1, so each row, including the
     * loading markers, spans the full width.
     */
    private final static int SPAN_COUNT = 1;

    @Override
    protected void initView() {
        iv_help = findView(R.id.iv_help);
        iv_help.setOnClickListener(this);
        iv_notice = findView(R.id.iv_notice);
        iv_notice.setOnClickListener(this);

        recyclerView = findView(R.id.rv_list);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();

        sps = new SharedPreferencesSettings(getActivity());
        // Copies the last saved address into the application-wide field on each view creation. The
        // location callback writes only the preference, so this field catches up on the next
        // initView.
        ZZApplication.myCurrAddress = sps.getPreferenceValue("myCurrAddress","");

        // There is one binder for each row class that items can hold, including the loading and
        // loading-end markers used by doLoadDataAgain and onShowNoMore.
        adapter.register(CareHeadEntity.class, new CareHeadViewBinder());
        adapter.register(DemoEntity.class, new DemoViewBinder());
        adapter.register(CareMyEntity.class, new CareMyViewBinder());
        adapter.register(CareNormalEntity.class, new CareNormalViewBinder());
        adapter.register(CareAddEntity.class, new CareAddViewBinder());
        adapter.register(AuthIntroEntity.class, new AuthIntroViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        // 单列表格布局
        RecyclerViewNoBugGridLayoutManager manager =
                new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes items by adapter position, so items must hold at least as many rows as
                // the adapter reports.
                Object item = items.get(position);
                if (item instanceof LoadingBean) {
                    return SPAN_COUNT;
                }
                if (item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        MyPaddingDecoration decoration = new MyPaddingDecoration(getActivity());
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // isLoadingData starts false, so the first view creation always schedules this load. The
        // flag is set true only inside the runnable, after the request is sent, and onSuccess or
        // onFailure clears it.
        if (!isLoadingData) {
            // 延迟加载
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resetting to 1 makes getData and the later response rebuild items from
                    // scratch instead of appending.
                    page = 1;
                    getData();

                    isLoadingData = true;
                }
            }, 600);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // mLocationClient is null until a successful response calls startLocation. The
            // exception raised in that case lands in the catch below.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
        // Runs after onCreateView, so findView returns the cached title, notice and red-dot views.
        StatusBarUtil.setMargin(getActivity(), findView(R.id.cs_title));
        StatusBarUtil.setMargin(getActivity(), findView(R.id.iv_notice));
        StatusBarUtil.setMargin(getActivity(), findView(R.id.iv_red_point));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list is re-bound and fetched anew. While page
        // is still 1, getData clears items first.
        if (!hidden) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            getData();
            setStatusBar();
        }
    }

    private void setStatusBar() {
        StatusBarCompat.translucentStatusBar(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void doLoadDataAgain() {
        // Skipped while a load is pending. The LoadingBean is appended at once so the loading row
        // shows during the one-second delay; onShowNoMore later swaps it for a LoadingEndBean.
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            // 延迟加载，展示loading动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From page 2 on, getData and onSuccess append to items instead of clearing
                    // it.
                    page++;
                    getData();

                    isLoadingData = true;
                }
            }, 1000);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            // REQUEST_CODE_SIZE_HOME is the only request code handled; any other code gets null and
            // onSuccess returns early on it.
            case SealHttpAction.REQUEST_CODE_SIZE_HOME:
                // onSuccess casts this result to String outside its try block, so the action must
                // return a String or null.
                return action.getCareUserAgreeList();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // The flags are reset before the null check, so a null result still lets
            // doLoadDataAgain run again.
            isLoadingData = false;
            canLoadMore = false;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_SIZE_HOME:
                String json = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // org.json's getString converts a numeric code too, so both "200" and 200
                    // pass. A missing code or data key throws before items is touched; the
                    // exception is caught below and the adapter is not notified.
                    if ("200".equals(jsonObject.getString("code"))){

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Removes the header and add rows that getData placed before the request,
                        // so the rebuilt list has one of each.
                        if (page == 1){
                            items.clear();
                        }

                        CareHeadEntity headEntity = new CareHeadEntity();
                        items.add(headEntity);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Each row must carry all ten keys. If one is missing, the loop throws
                            // partway through, leaving items cleared and only partly rebuilt, with
                            // no adapter notification.
                            int id = obj.getInt("id");
                            // A row with exactly this id becomes a DemoEntity; every other id
                            // becomes a CareNormalEntity. Both copy the same fields, with the id
                            // stored as a string.
                            if (id==999999999){
                                String userCode = obj.getString("userCode");
                                String userPhone = obj.getString("userPhone");
                                String userName = obj.getString("userName");
                                String userUrl = obj.getString("userUrl");
                                String openId = obj.getString("openId");
                                String createTime = obj.getString("createTime");
                                String apkNo = obj.getString("apkNo");
                                String vipTime = obj.getString("vipTime");
                                String remarks = obj.getString("remarks");

                                DemoEntity entity = new DemoEntity();

                                entity.setId(String.valueOf(id));
                                entity.setUserCode(userCode);
                                entity.setUserPhone(userPhone);
                                entity.setUserName(userName);
                                entity.setUserUrl(userUrl);
                                entity.setOpenId(openId);
                                entity.setCreateTime(createTime);
                                entity.setApkNo(apkNo);
                                entity.setVipTime(vipTime);
                                entity.setRemarks(remarks);

                                items.add(entity);
                            }else{
                                CareNormalEntity entity = new CareNormalEntity();
                                String userCode = obj.getString("userCode");
                                String userPhone = obj.getString("userPhone");
                                String userName = obj.getString("userName");
                                String userUrl = obj.getString("userUrl");
                                String openId = obj.getString("openId");
                                String createTime = obj.getString("createTime");
                                String apkNo = obj.getString("apkNo");
                                String vipTime = obj.getString("vipTime");
                                String remarks = obj.getString("remarks");

                                entity.setId(String.valueOf(id));
                                entity.setUserCode(userCode);
                                entity.setUserPhone(userPhone);
                                entity.setUserName(userName);
                                entity.setUserUrl(userUrl);
                                entity.setOpenId(openId);
                                entity.setCreateTime(createTime);
                                entity.setApkNo(apkNo);
                                entity.setVipTime(vipTime);
                                entity.setRemarks(remarks);

                                items.add(entity);
                            }
                        }

                        // The user's own row comes from saved preferences, with each field empty
                        // when unset, and it always follows the returned entries.
                        CareMyEntity careMyEntity = new CareMyEntity();
                        careMyEntity.setUserCode(sps.getPreferenceValue("userCode",""));
                        careMyEntity.setUserPhone(sps.getPreferenceValue("userPhone",""));
                        careMyEntity.setUserName(sps.getPreferenceValue("userName",""));
                        careMyEntity.setUserUrl(sps.getPreferenceValue("userUrl",""));
                        items.add(careMyEntity);

                        CareAddEntity addEntity = new CareAddEntity();
                        items.add(addEntity);

                        // Adds a third trailing row only when this check matches, which is why the
                        // location callback counts back 3 rows instead of 2.
                        if ("oppo".equals(ZZApplication.qudao)){
                            AuthIntroEntity introEntity = new AuthIntroEntity();
                            items.add(introEntity);
                        }

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                        canLoadMore = true;
                        // Each successful response builds a new location client; startLocation
                        // releases the previous one.
                        startLocation();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Clearing isLoadingData lets a later doLoadDataAgain try again. items keeps the header
        // and add rows that getData put there.
        try {
            isLoadingData = false;
            canLoadMore = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // Only replaces a trailing LoadingBean, and needs more than one item so the first row is
        // never the one removed. canLoadMore is cleared either way.
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);
            LoadingEndBean endBean = new LoadingEndBean();
            items.add(endBean);
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;
    }

    public void getData() {
        if (page == 1){
            items.clear();
        }

        // On page 1, the list shows just these two rows until the response arrives.
        CareHeadEntity headEntity = new CareHeadEntity();
        items.add(headEntity);

        CareAddEntity addEntity = new CareAddEntity();
        items.add(addEntity);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // The response arrives through doInBackground and onSuccess with REQUEST_CODE_SIZE_HOME.
        request(SealHttpAction.REQUEST_CODE_SIZE_HOME);
    }

    @Override
    public void onClick(View v) {
        // The notice button opens the message screen only when both saved values are non-empty,
        // and otherwise opens login. The help button ignores them.
        String tokenid = sps.getPreferenceValue("tokenid","");
        String userPhone = sps.getPreferenceValue("userPhone","");
        switch (v.getId()){
            case R.id.iv_help:
                Intent intent = new Intent(getActivity(), EmergencyActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_notice:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                    Intent intent1 = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent1);
                }else{
                    Intent intent2 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Null until the first successful list response, and replaced by startLocation on each later
     * one.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 marks a usable fix. Any other code is only logged, and the client keeps
            // trying at its interval.
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    sps.setPreferenceValue("myCurrAddress",aMapLocation.getAddress());
                    adapter.setItems(items);
                    // Refreshes the user's own entry, which the add row and, on "oppo", the intro
                    // row follow.
                    adapter.notifyItemChanged(items.size() - ("oppo".equals(ZZApplication.qudao) ? 3 : 2));
                    // The client stops after the first good fix, so the 5-second interval repeats
                    // only while fixes fail.
                    if (null != mLocationClient){
                        try {
                            mLocationClient.stopLocation();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    //初始化定位
    public void startLocation() throws Exception {
        //初始化定位
        // A client from an earlier response is released before the new one replaces it.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        // Needs an attached activity. If getActivity returns null, the exception propagates out of
        // this method to the catch in onSuccess.
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // Each setLocationMode call replaces the one before, so the last one, high accuracy,
        // takes effect: it gives the reverse-geocoded address that setNeedAddress asks for.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(5000);//设置定位间隔
        mLocationOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mLocationOption.setMockEnable(true);//设置是否允许模拟位置
        mLocationOption.setHttpTimeOut(20000);//单位是毫秒
        mLocationOption.setLocationCacheEnable(false); //设置是否使用缓存定位
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);//设置场景模式

        // Stopping before starting makes the client begin again under the new options. Failures
        // here are printed, not thrown back to onSuccess.
        if (null != mLocationClient) {
            try {
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.stopLocation();
                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
