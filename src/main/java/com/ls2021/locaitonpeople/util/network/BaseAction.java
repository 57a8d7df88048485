package com.ls2021.locaitonpeople.util.network;

import android.content.Context;

import com.ls2021.locaitonpeople.util.network.http.SyncHttpClient;

/**
 * Base of the request methods: gives them the HTTP client.
 */
public class BaseAction {
    protected Context mContext;
    public SyncHttpClient httpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        // Each action makes its own client, and all clients read the same stored token.
        this.httpManager = new SyncHttpClient(context);
    }
}
