package com.ls2021.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.ls2021.locaitonpeople.util.network.SealHttpAction;
import com.ls2021.locaitonpeople.util.network.async.AsyncTaskManager;
import com.ls2021.locaitonpeople.util.network.async.OnDataListener;
import com.ls2021.locaitonpeople.util.network.http.HttpException;

import org.json.JSONObject;
import org.junit.Test;

/** The network layer the jobs rest on: the stored token names the user; errors reach onFailure. */
public class NetworkTest extends AppTestBase {
    @Test
    public void storedTokenIdentifiesTheUser() throws Exception {
        SealHttpAction action = new SealHttpAction(app);
        assertEquals("401", new JSONObject(action.getUserData()).getString("code"));
        login("13512345678");
        JSONObject reply = new JSONObject(action.getUserData());
        assertEquals("13512345678", reply.getJSONObject("data").getJSONObject("userInfo").getString("userPhone"));
    }

    @Test
    public void httpErrorReachesOnFailureOnTheMainThread() {
        final SealHttpAction action = new SealHttpAction(app);
        final Object[] failure = new Object[3];
        AsyncTaskManager.getInstance(app).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.getHomeTaskTypeList();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                failure[0] = state;
                failure[1] = Looper.myLooper();
                failure[2] = result;
            }
        });
        waitFor("failure", () -> failure[0] != null);
        assertEquals(404, failure[0]);
        assertSame(Looper.getMainLooper(), failure[1]);
        assertEquals(HttpException.class, failure[2].getClass());
    }
}
