/*
 * Reads HSP settings from the app's manifest meta-data. Each getInstance call queries the package
 * manager anew and wraps the bundle it gets, and every getter reads one key from that bundle.
 */
package com.ixrorio.hsp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Platform settings, read from the manifest's application meta-data.
 */
public final class HSPConfiguration {
    private final Bundle mMetaData;

    private HSPConfiguration(Bundle metaData) {
        // With an empty bundle, getBoolean gives false and getString gives null or its default, so
        // the getters need no null checks.
        mMetaData = metaData != null ? metaData : new Bundle();
    }

    public static HSPConfiguration getInstance(Context context) {
        try {
            return new HSPConfiguration(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields the same all-default configuration as missing
            // meta-data.
            return new HSPConfiguration(null);
        }
    }

    public boolean isToastType() {
        return mMetaData.getBoolean("HSPToastType");
    }

    public boolean isOneBuildType() {
        return mMetaData.getBoolean("HSPOneBuildType");
    }

    public String getDebugLevel() {
        return mMetaData.getString("HSPDebugLevel", "NONE");
    }

    public String getLaunchingUrl() {
        // Gives null when the key is absent; initialize_core hands this value straight to
        // LncInfoManager.load.
        return mMetaData.getString("HSPLaunchingUrl");
    }
}
