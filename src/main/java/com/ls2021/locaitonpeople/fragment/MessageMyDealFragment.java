/*
 * Shows the care applications returned by the server in a one-column list and sends the user's
 * accept or decline choice for a tapped entry. initData calls getData, which issues the list
 * request. Each tap stores the entry's id and a status in recordid and status, shows a progress
 * dialog and issues the accept or decline request. doInBackground turns each request code into a
 * call on action, and onSuccess parses the JSON reply: the list reply rebuilds items, and a
 * successful decision shows a toast and reloads the list through getData.
 */
package com.ls2021.locaitonpeople.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import com.ls2021.locaitonpeople.widgets.DialogMaker;
import com.ls2021.locaitonpeople.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists incoming care applications and lets the user accept or decline each one.
 * REQUEST_CODE_getCareUserApply loads the list, while REQUEST_CODE_CareUserAccept and
 * REQUEST_CODE_CareUserUnAccept send the decision for the entry that was tapped.
 */
public class MessageMyDealFragment extends BaseAsyncLazyFragment {
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * The span lookup indexes this list by adapter position, so it must stay the same size and
     * order as the rows the adapter shows.
     */
    List<Object> items=new ArrayList<>();
    /**
     * With SPAN_COUNT 1 the grid is a single column, and the span lookup returns 1 for every item,
     * loading markers included.
     */
    private static final int SPAN_COUNT = 1;
    private CareApplyViewBinder careApplyViewBinder;
    private View ll_no_data_show;
    /**
     * recordid and status carry the tapped entry to doInBackground, which receives only the
     * request code, so they must be set before request is called; a second tap before the reply
     * overwrites them.
     */
    private String recordid;
    private String status;
    @Override
    protected int getLayoutId() {
        return R.layout.message_multi;
    }

    public MessageMyDealFragment() {
    }
    /**
     * Stores type under the key "type" as its decimal string, e.g. 3 becomes "3".
     */
    public static Fragment newInstance(int type) {
        MessageMyDealFragment f = new MessageMyDealFragment();
        Bundle bdl = new Bundle();
        bdl.putString("type",String.valueOf(type));
        f.setArguments(bdl);
        return f;
    }
    @Override
    protected void initView() {
        ll_no_data_show=findView(R.id.ll_no_data_show);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Each item class is registered with its own binder, so the adapter picks the row view by
        // the class of the item it is showing.
        adapter = new MultiTypeAdapter();
        careApplyViewBinder=new CareApplyViewBinder();
       adapter.register(CareApplyEntity.class,careApplyViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        careApplyViewBinder.setItemClickListener(new CareApplyViewBinder.onItemClickListener() {
            @Override
            public void onAccpet(CareApplyEntity entity) {
                // The entity id is stored as a decimal string, e.g. id 42 gives recordid "42", and
                // status "2" is the value sent for accept.
                recordid=String.valueOf(entity.getId());
                status="2";
                DialogMaker.showProgressDialog(getActivity(),"\u8bf7\u7a0d\u540e..");
                request(SealHttpAction.REQUEST_CODE_CareUserAccept);
            }

            @Override
            public void onUnAccpet(CareApplyEntity entity) {
                // Decline makes the same server call as accept but with status "1"; only the
                // request code differs, and it picks the message shown on success.
                recordid=String.valueOf(entity.getId());
                status="1";
                DialogMaker.showProgressDialog(getActivity(),"\u8bf7\u7a0d\u540e..");
                request(SealHttpAction.REQUEST_CODE_CareUserUnAccept);
            }
        });

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(),SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // items is read directly here, so a position past its end would throw if the
                // adapter held more rows than items.
                Object item = items.get(position);
                if (item instanceof LoadingBean
                        || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }

        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The load-more callback is empty, so only the first page of the list is ever shown.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
    }
    @Override
    protected void initData() {

        // The list is requested here, and within this file it is requested again only after a
        // successful accept or decline.
        getData();
    }
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_getCareUserApply);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
           case SealHttpAction.REQUEST_CODE_getCareUserApply:
                return action.getCareUserApply("2","0");
                case SealHttpAction.REQUEST_CODE_CareUserAccept:
                // Both decision codes make this same call, so the server sees only the stored
                // recordid and status, not which button was tapped.
                return action.addCareUserAgree(recordid, status);
            case SealHttpAction.REQUEST_CODE_CareUserUnAccept:
                return action.addCareUserAgree(recordid, status);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result leaves the list, the no-data view and any progress dialog unchanged.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_getCareUserApply:
                // The dialog is closed before parsing, so a malformed reply still closes it.
                DialogMaker.dismissProgressDialog();
                String applyList= (String) result;
                    try {
                        JSONObject j=new JSONObject(applyList);
                        String code=j.getString("code");
                        // items is cleared before the code is checked, so a non-200 reply leaves
                        // the list empty without updating the no-data view. The adapter shares
                        // items, so it is told at once.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        // A reply that lacks "code" or "data", or is not JSON, throws a
                        // JSONException, which the catch below prints.
                        if (code.equals("200")){
                            JSONArray data=j.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                            JSONObject objectinfo = data.getJSONObject(i);
                            CareApplyEntity entity = new CareApplyEntity();
                                // Every field is read with getString, so a single missing key
                                // aborts the whole loop. Entries already parsed stay in items.
                                String id=objectinfo.getString("id");
                                String createUserPhone=objectinfo.getString("createUserPhone");
                                String relationUserPhone=objectinfo.getString("relationUserPhone");
                                String createTime=objectinfo.getString("createTime");
                                String remarks=objectinfo.getString("remarks");
                                 String userState=objectinfo.getString("userState");
                               // parseInt throws on a non-numeric id, which also ends the loop
                               // through the catch.
                               entity.setId(Integer.parseInt(id));
                                entity.setCreateTime(createTime);
                                entity.setCreateUserPhone(createUserPhone);
                                entity.setRelationUserPhone(relationUserPhone);
                                entity.setUserState(userState);
                                entity.setCreateTime(createTime);
                                entity.setRemarks(remarks);
                                items.add(entity);
                            }
                            // When the list is empty only the no-data view is shown.
                            if (items.size()>0){
                                 // With at least one entry the adapter is given items and the
                                 // no-data view is hidden; e.g. two parsed entries give a size of
                                 // 2 and two rows.
                                 adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                ll_no_data_show.setVisibility(View.GONE);
                            }
                            else {
                                ll_no_data_show.setVisibility(View.VISIBLE);
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                break;
            // Accept and decline close the progress dialog whatever the reply, as the list load
            // does.
            case SealHttpAction.REQUEST_CODE_CareUserAccept:
                DialogMaker.dismissProgressDialog();
                String acceptReply= (String) result;

                try {
                    JSONObject j=new JSONObject(acceptReply);
                    String code=j.getString("code");
                    if (code.equals("200")){
                        // Success reloads the list through getData so that it shows what the
                        // server now holds; a non-200 code shows no message.
                        Toast.makeText(getActivity(),"\u6388\u6743\u6210\u529f",Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_CareUserUnAccept:
                DialogMaker.dismissProgressDialog();
                String declineReply= (String) result;
                try {
                    JSONObject j=new JSONObject(declineReply);
                    String code=j.getString("code");
                    if (code.equals("200")){
                        // Same flow as accept, with its own success message and the same reload.
                        Toast.makeText(getActivity(),"\u53d6\u6d88\u6388\u6743\u6210\u529f",Toast.LENGTH_SHORT).show();
                        getData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;


        }
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Any failure, of the list or of a decision, only closes the progress dialog; items and
        // the no-data view stay as they were.
        DialogMaker.dismissProgressDialog();
    }
}
