/*
 * Stores and reads single string values in a private, named shared-preferences file; apply updates
 * memory at once and writes to disk asynchronously.
 */
package com.zalvavo.common;

import android.content.Context;

public class ZalvavoPreference {

    public static void setSharedPreference(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedPreference(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
