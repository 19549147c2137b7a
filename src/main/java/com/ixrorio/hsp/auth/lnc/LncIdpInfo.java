/*
 * Read-only view of one IdP entry in the launching info JSON.
 */
package com.ixrorio.hsp.auth.lnc;

import org.json.JSONObject;

/**
 * One IdP of the launching info.
 */
public final class LncIdpInfo {
    private final JSONObject mInfo;

    LncIdpInfo(JSONObject info) {
        mInfo = info;
    }

    public String getId() {
        // optString returns an empty string, not null, for a missing key; the same holds for the
        // other getters.
        return mInfo.optString("id");
    }

    public String getSecret() {
        return mInfo.optString("secret");
    }

    public String getClientId() {
        return mInfo.optString("clientId");
    }
}
