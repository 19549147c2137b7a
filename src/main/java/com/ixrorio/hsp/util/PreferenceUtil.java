/*
 * Stores and reads strings in the private shared preferences file named hsp of the activity
 * ResourceUtil holds; a missing key reads as null.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

public final class PreferenceUtil {
    private static SharedPreferences prefs() {
        return ResourceUtil.getContext().getSharedPreferences("hsp", Context.MODE_PRIVATE);
    }

    public static void savePreference(String key, String value) {
        // commit writes to storage before returning.
        prefs().edit().putString(key, value).commit();
    }

    public static String getPreference(String key) {
        return prefs().getString(key, null);
    }
}
