/*
 * Base for services that run network requests. onCreate sets up the AsyncTaskManager and a
 * SealHttpAction. The request methods pass a request code to the manager with this service as the
 * listener. Subclasses override doInBackground, onSuccess and onFailure, which return null or do
 * nothing here.
 */
package com.ls2021.locaitonpeople.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.async.AsyncTaskManager;
import com.ls2021.locaitonpeople.util.network.async.OnDataListener;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

public class BaseService extends Service implements OnDataListener {
    protected Context mContext;
    public AsyncTaskManager mAsyncTaskManager;
    protected SealHttpAction action;
    @Override
    public void onCreate() {
        // Subclasses must call super.onCreate before they use request or action, since both are
        // set up here. Until then request does nothing, because mAsyncTaskManager is still null.
        super.onCreate();
        mContext = BaseService.this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(this.getApplicationContext());
        action=new SealHttpAction(mContext);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }


    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }
    public void request(String url,int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(url,requestCode, this);
        }
    }
    public void request(int requestCode, boolean isFinish) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isFinish, this);
        }
    }
    public void cancelRequest(){
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }
    @Override
    public void onSuccess(int requestCode, Object result) throws HttpException {
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
