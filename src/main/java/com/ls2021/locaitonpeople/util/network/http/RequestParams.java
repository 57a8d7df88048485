/*
 * Collects request parameters in insertion order and joins them into one URL-encoded
 * "key=value&key=value" string for either a query or a form body.
 */
package com.ls2021.locaitonpeople.util.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form or query parameters in insertion order, URL-encoded by toString.
 */
public class RequestParams {
    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key replaces its value but
     * keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value is stored as empty, so it is sent as "key=".
        params.put(key, value == null ? "" : value);
    }

    public void put(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The separator goes only between pairs; with no parameters the result is "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into "+" and escapes reserved characters: put("name","a
                // b") then put("x","&") gives "name=a+b&x=%26".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
