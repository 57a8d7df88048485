/*
 * Sends blocking GET and POST requests over HttpURLConnection and must run off the main thread, as
 * AsyncTaskManager does. Each public method builds the URL or body and passes it to execute, which
 * adds the token header, writes any body, checks the status and reads the response as UTF-8. Every
 * failure comes out as HttpException, with -1 for connection and I/O errors.
 */
package com.ls2021.locaitonpeople.util.network.http;

import android.content.Context;

import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP client of the app: each call returns the response body, or throws HttpException
 * for a status other than 2xx or a failed connection. Every request carries the stored tokenid in
 * the "token" header, so the server knows the user.
 */
public class SyncHttpClient {
    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";
    private final SharedPreferencesSettings sps;

    public SyncHttpClient(Context context) {
        // Holds only the preferences wrapper, built from the application context.
        sps = new SharedPreferencesSettings(context.getApplicationContext());
    }

    public String get(Context context, String url, Map<String, String> headers, RequestParams params) throws HttpException {
        if (params != null) {
            String query = params.toString();
            url += url.endsWith("?") || url.endsWith("&") ? query : (url.contains("?") ? "&" : "?") + query;
        }
        // GET passes a null body, so no output stream is opened.
        return execute("GET", url, headers, null, null);
    }

    public String post(String url) throws HttpException {
        // Sends an empty form body.
        return execute("POST", url, null, new byte[0], FORM);
    }

    public String post(Context context, String url, RequestParams params) throws HttpException {
        // After URL encoding the string is plain ASCII, so the platform charset of getBytes gives
        // the same bytes as UTF-8.
        return execute("POST", url, null, params.toString().getBytes(), FORM);
    }

    public String post(Context context, String url, StringEntity entity, String contentType) throws HttpException {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            entity.writeTo(body);
            // The charset is appended to the caller's type, e.g. "application/json" becomes
            // "application/json; charset=utf-8".
            return execute("POST", url, null, body.toByteArray(), contentType + "; charset=utf-8");
        } catch (IOException e) {
            // An entity that fails while being copied is reported like a connection failure, with
            // -1.
            throw new HttpException(-1, e.getMessage(), e);
        }
    }

    private String execute(String method, String url, Map<String, String> headers, byte[] body, String contentType) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds to connect and 20 seconds for each read before a timeout is raised as an
            // IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(method);
            // Empty before login; headers set below come after this one, so a "token" entry in
            // them replaces it.
            conn.setRequestProperty("token", sps.getPreferenceValue("tokenid", ""));
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request if not yet sent and waits for the status line.
            int status = conn.getResponseCode();
            // Any status outside 200 to 299, e.g. 404 or 500, throws with that status, and the
            // body is not read.
            if (status < 200 || status >= 300) {
                throw new HttpException(status, "HTTP " + status + " for " + url, null);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            // Timeouts and unreachable hosts are IOExceptions and become -1; the HttpException
            // above is not an IOException, so it passes through with its status.
            throw new HttpException(-1, e.getMessage(), e);
        } finally {
            if (conn != null) {
                // Runs on success and on failure, so no connection is left open.
                conn.disconnect();
            }
        }
    }
}
