package com.ls2021.locaitonpeople.util;

import java.util.UUID;

public class ConstantUtil {
    /** A new id for each call, so the server can tell a repeated submission from a new one. */
    public static String getID() {
        // 32 hex characters: the 36-character UUID text without its four hyphens.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
