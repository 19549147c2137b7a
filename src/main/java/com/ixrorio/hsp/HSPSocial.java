/*
 * Looks up the IdP ids of several members with one platform request and returns them as a map from
 * member number to id.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.util.HttpUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class HSPSocial {

    public interface HSPQueryIdpIdsCB {
        void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult result);
    }

    /**
     * Asks the platform for the IdP ids of the members; a member with none is left out.
     */
    public static void queryIdpIds(List<Long> memberNos, final HSPQueryIdpIdsCB cb) {
        HttpUtil.queryPlatform("idpIds?memberNos=" + TextUtils.join(",", memberNos), null, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                // On failure the callback gets an empty map together with the failed result.
                Map<Long, String> idpIds = new HashMap<Long, String>();
                if (result.isSuccess()) {
                    // The "ids" object is keyed by the member number as a decimal string.
                    JSONObject ids = ((JSONObject) context).optJSONObject("ids");
                    for (Iterator<String> keys = ids.keys(); keys.hasNext(); ) {
                        String memberNo = keys.next();
                        // Each key is parsed back to a Long; for example, key "12" with value
                        // "abc" becomes 12L → "abc". A non-numeric key throws
                        // NumberFormatException.
                        idpIds.put(Long.valueOf(memberNo), ids.optString(memberNo));
                    }
                }
                cb.onOauthIDsReceive(idpIds, result);
            }
        });
    }
}
