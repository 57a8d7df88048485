/*
 * Runs network requests off the main thread through one process-wide instance. request submits a
 * task that calls the listener's doInBackground, and deliver posts either onSuccess or onFailure
 * to the main looper. The futures are kept in tasks so that cancelRequest can interrupt all of
 * them, and cancelling stops any callback that has not yet been posted.
 */
package com.ls2021.locaitonpeople.util.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ls2021.locaitonpeople.util.log.Logger;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs each request's doInBackground on a worker thread and hands the result to onSuccess, or the
 * error to onFailure, on the main thread.
 */
public class AsyncTaskManager {
    /** State passed to onFailure when doInBackground threw something other than HttpException. */
    public static final int REQUEST_ERROR_CODE = -999;
    /**
     * Created on first use and shared by all callers; the context argument is not kept.
     */
    private static AsyncTaskManager instance;
    /**
     * A cached pool starts threads as needed and reuses idle ones, so requests run in parallel.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on itself; finished futures are pruned on each new request.
     */
    private final List<Future<?>> tasks = new ArrayList<>();

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    /** The flag is kept for the callers' signature; every request is sent the same way. */
    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, listener);
    }

    public void request(final String parameter, final int requestCode, final OnDataListener listener) {
        // parameter is null when coming from the two shorter overloads.
        Future<?> task = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Success always carries state 0 into deliver.
                    deliver(requestCode, listener, true, 0, listener.doInBackground(requestCode, parameter));
                } catch (HttpException e) {
                    // The HttpException's own status goes to onFailure, e.g. 404, or -1 when the
                    // server was not reached.
                    deliver(requestCode, listener, false, e.getStatusCode(), e);
                } catch (Exception e) {
                    Logger.e("AsyncTaskManager", "request " + requestCode + " failed: " + e);
                    // Any other exception from doInBackground, including runtime ones, reaches
                    // onFailure as REQUEST_ERROR_CODE with the exception as result.
                    deliver(requestCode, listener, false, REQUEST_ERROR_CODE, e);
                }
            }
        });
        // A task may finish before it is added; it is then pruned on the next request.
        synchronized (tasks) {
            for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            tasks.add(task);
        }
    }

    private void deliver(final int requestCode, final OnDataListener listener, final boolean ok,
                         final int state, final Object result) {
        // cancel(true) interrupts the worker and the flag stays set, so a cancelled request posts
        // no callback; a task cancelled before it started never runs at all.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    listener.onFailure(requestCode, state, result);
                    return;
                }
                try {
                    // onSuccess may throw HttpException to reject a response it parsed, and that
                    // becomes onFailure with the exception's status; other exceptions are not
                    // caught here and are raised on the main thread.
                    listener.onSuccess(requestCode, result);
                } catch (HttpException e) {
                    listener.onFailure(requestCode, e.getStatusCode(), e);
                }
            }
        });
    }

    /**
     * The instance is shared, so this cancels pending requests from every caller, not only the
     * screen that calls it.
     */
    public void cancelRequest() {
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
