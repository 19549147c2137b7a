package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The activity HSP shows its views on, and the app's resources looked up by name.
 */
public final class ResourceUtil {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Context getContext() {
        return sActivity;
    }

    private static int getId(String name, String type) {
        return sActivity.getResources().getIdentifier(name, type, sActivity.getPackageName());
    }

    public static View getLayout(String name) {
        return LayoutInflater.from(sActivity).inflate(getId(name, "layout"), null);
    }

    /**
     * @return the string, or null when the app has none of that name
     */
    public static String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? null : sActivity.getString(id);
    }

    public static Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        return id == 0 ? null : sActivity.getResources().getDrawable(id);
    }
}
