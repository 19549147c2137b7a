/*
 * Holds the "todayWords" text that HSPProfile.loadDetailedProfile reads from the platform
 * response.
 */
package com.ixrorio.hsp;

public final class HSPDetailedProfile {
    private final String mTodayWords;

    HSPDetailedProfile(String todayWords) {
        mTodayWords = todayWords;
    }

    public String getTodayWords() {
        return mTodayWords;
    }
}
