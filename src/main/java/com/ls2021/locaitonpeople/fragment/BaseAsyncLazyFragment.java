/*
 * Inflates a subclass layout, lets the subclass set up its views, and runs the subclass's initData
 * only once, after the view exists and the fragment has been marked visible. onCreateView inflates
 * getLayoutId, calls initView, sets up the AsyncTaskManager and SealHttpAction, and then tries the
 * lazy load. setUserVisibleHint tries the load again when the fragment becomes visible. The
 * request overloads pass this fragment as the listener, so subclasses get results by overriding
 * doInBackground, onSuccess and onFailure; the defaults return null or do nothing.
 */
package com.ls2021.locaitonpeople.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.async.AsyncTaskManager;
import com.ls2021.locaitonpeople.util.network.async.OnDataListener;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

/**
 * 基于AsyncTaskManager懒加载的Fragment基类
 */
public abstract class BaseAsyncLazyFragment extends Fragment implements
        OnDataListener {
    /**
     * 是否显示
     */
    private boolean isVisible = false;

    /**
     * 布局是否初始化
     */
    private boolean isInitView = false;

    /**
     * 是否第一次加载
     */
    public boolean isFirstLoad = true;

    protected Context mContext;
    /**
     * Layout的View
     */
    private View convertView;

    /**
     * Stays null until onCreateView runs, and every request method skips its call while it is
     * null, so a request made before the view exists is dropped without notice.
     */
    public AsyncTaskManager mAsyncTaskManager;

    protected SealHttpAction action;

    /**
     * 使用SparseArray来存储View
     */
    private SparseArray<View> mViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(getLayoutId(), container, false);
        mViews = new SparseArray<View>();
        // 初始化View
        initView();

        isInitView = true;

        // This runs after initView, so mContext, mAsyncTaskManager and action are all still null
        // inside initView. Subclasses must use getActivity there, or delay their network work.
        onInitBaseAsyncHttp();

        // 懒加载
        lazyLoadData();

        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected abstract void initData();

    /**
     * 去加载布局中的Layout
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局View
     */
    protected abstract void initView();

    /**
     * 是否可以显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This covers a view that was created before the fragment became visible: the load tried
        // in onCreateView failed the isVisible check and is retried here.
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoadData();
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 如果满足条件进行懒加载数据
     */
    private void lazyLoadData() {
        // All three flags must hold, and isFirstLoad is cleared after initData, so visibility
        // changes never reload. Example: if the hint arrives before view creation, nothing loads;
        // onCreateView then loads once.
        if (isFirstLoad && isVisible && isInitView) {
            initData();
            isFirstLoad = false;
        }
    }

    /**
     * 查找控件并缓存
     *
     * @param id 控件的id
     * @param <E> E
     * @return View
     */
    protected <E extends View> E findView(int id) {
        // Returns null before onCreateView. Lookups are cached by id, but an id missing from the
        // layout caches null, so that id is searched again on each call. The cast is unchecked, so
        // a wrong target type fails at the caller's assignment.
        if (convertView != null) {
            View view = mViews.get(id);
            if(view == null){
                view = convertView.findViewById(id);
                mViews.put(id,view);
            }
            return (E) view;
        }
        return null;
    }

    public void onInitBaseAsyncHttp() {
        mContext = getActivity();
        mAsyncTaskManager = AsyncTaskManager.getInstance(mContext
                .getApplicationContext());
        action = new SealHttpAction(mContext);
    }

    /**
     * 网络请求
     *
     * @param what requestCode
     */
    public void request(int what) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(what, this);
    }

    /**
     * 网络请求
     *
     * @param param  请求参数
     * @param what   请求码
     */
    public void request(String param, int what) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(param, what, this);
    }

    /**
     * 网络请求
     *
     * @param what       请求码
     * @param isJsonPost 是否是POST请求
     */
    public void request(int what, boolean isJsonPost) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(what, isJsonPost, this);
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.cancelRequest();
    }

    @Override
    public Object doInBackground(int requestCode, String id)
            throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
