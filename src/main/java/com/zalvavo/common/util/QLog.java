/*
 * Passes error and info messages on to Android's Log under the given tag.
 */
package com.zalvavo.common.util;

import android.util.Log;

public class QLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
