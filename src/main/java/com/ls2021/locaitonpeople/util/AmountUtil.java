package com.ls2021.locaitonpeople.util;

import android.content.Context;

import java.math.BigDecimal;

public class AmountUtil {
    /** Fen to yuan with two decimals: "1990" gives "19.90". */
    public static String changeF2Y(Context context, String fen) {
        // A non-numeric string throws NumberFormatException; the context argument is not read.
        return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
