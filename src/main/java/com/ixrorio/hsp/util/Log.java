/*
 * Passes debug and error messages straight through to android.util.Log.
 */
package com.ixrorio.hsp.util;

public final class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
