/*
 * Lists the user's care requests in a one-column RecyclerView, with a placeholder view when the
 * list is empty. initData calls getData, which sends REQUEST_CODE_getCareUserApply. doInBackground
 * answers that code with getCareUserApply("1","0"), and onSuccess turns each element of the
 * reply's data array into a CareApplyEntity, collects them in items and hands that list to the
 * adapter.
 */
package com.ls2021.locaitonpeople.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.locaitonpeople.R;
import com.ls2021.locaitonpeople.adapter.multitype.MultiTypeAdapter;
import com.ls2021.locaitonpeople.adapter.multitype.OnLoadMoreListener;
import com.ls2021.locaitonpeople.util.entity.CareApplyEntity;
import com.ls2021.locaitonpeople.util.entity.CareApplyViewBinder;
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

/**
 * Message list of care requests. One load, REQUEST_CODE_getCareUserApply, fills the whole list.
 * The load-more listener does nothing, so there is no paging.
 */
public class MessageMyApplyFragment extends BaseAsyncLazyFragment {
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * The same list is given to the adapter and read by the span lookup by position, so positions
     * in both refer to the same element.
     */
    List<Object> items = new ArrayList<>();
    /**
     * With one span, every row fills the full width whatever branch the span lookup takes.
     */
    private static final int SPAN_COUNT = 1;
    private View ll_no_data_show;

    /**
     * The status is stored as text under "type"; for example, 2 becomes "2".
     */
    public static Fragment newInstance(int status) {
        MessageMyApplyFragment fragment = new MessageMyApplyFragment();
        Bundle args = new Bundle();
        args.putString("type", String.valueOf(status));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_multi;
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView(){
        ll_no_data_show = findView(R.id.ll_no_data_show);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();

        // Each class placed in items needs a registered binder. Only CareApplyEntity rows are
        // added by onSuccess.
        adapter.register(CareApplyEntity.class, new CareApplyViewBinder());

        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup indexes items directly, so items must be at least as long as the
                // adapter's item count whenever layout runs.
                Object object = items.get(position);
                if (object instanceof LoadingBean) {
                    return SPAN_COUNT;
                } else if (object instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MyPaddingDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

            }
        });
    }

    public void getData(){
        // Each call sends a fresh request, and its reply replaces the list contents in onSuccess.
        request(SealHttpAction.REQUEST_CODE_getCareUserApply);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            String json = (String) result;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_getCareUserApply:
                    try {
                        //解析
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws when "code" is missing. The catch below then leaves the
                        // list and placeholder as they were.
                        String code = jsonObject.getString("code");
                        // Clearing happens before the code check, so each reply replaces the
                        // earlier rows instead of adding to them.
                        items.clear();
                        if ("200".equals(code)) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                CareApplyEntity careApplyEntity = new CareApplyEntity();

                                // Each field is read with getString, so a row missing any of these
                                // keys throws and stops the loop. Rows parsed before it stay in
                                // items but are not handed to the adapter.
                                String id = obj.getString("id");
                                String createUserPhone = obj.getString("createUserPhone");
                                String relationUserPhone = obj.getString("relationUserPhone");
                                String createTime = obj.getString("createTime");
                                String remarks = obj.getString("remarks");
                                String userState = obj.getString("userState");

                                // The id arrives as a string and is parsed to int. A non-numeric
                                // value throws NumberFormatException, which the catch below
                                // handles in the same way as a missing key.
                                careApplyEntity.setId(Integer.parseInt(id));
                                careApplyEntity.setCreateTime(createTime);
                                careApplyEntity.setCreateUserPhone(createUserPhone);
                                careApplyEntity.setRelationUserPhone(relationUserPhone);
                                careApplyEntity.setUserState(userState);
                                careApplyEntity.setCreateTime(createTime);
                                careApplyEntity.setRemarks(remarks);

                                items.add(careApplyEntity);
                            }
                            // A non-empty result is handed to the adapter and hides the
                            // placeholder. An empty data array only shows the placeholder and
                            // leaves the adapter's list untouched.
                            if(items.size()>0) {
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                ll_no_data_show.setVisibility(View.GONE);
                            }else{
                                ll_no_data_show.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getCareUserApply:
                // Both arguments are fixed, so every load asks for the same set of requests.
                return action.getCareUserApply("1","0");
            default:
                return null;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

}
