package com.ls2021.locaitonpeople.util.network.async;

import com.ls2021.locaitonpeople.util.network.http.HttpException;

/**
 * Callbacks of one numbered request: doInBackground runs off the main thread, the other two on it.
 */
public interface OnDataListener {
    Object doInBackground(int requestCode, String parameter) throws HttpException;

    /**
     * An HttpException thrown here is passed to onFailure with its status code.
     */
    void onSuccess(int requestCode, Object result) throws HttpException;

    void onFailure(int requestCode, int state, Object result);
}
