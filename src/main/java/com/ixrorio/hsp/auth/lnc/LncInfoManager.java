/*
 * Holds the game's launching info as a static JSON object. load fetches it over HTTP on the thread
 * pool and blocks the caller until the body arrives, then replaces sInfo. The getters read fields
 * from whatever sInfo holds, so calls made before a successful load see an empty object.
 */
package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * Launching info of the game: brand, IdPs, login URLs and the game platform's URL.
 */
public final class LncInfoManager {
    private static final String TAG = "LncInfoManager";
    /**
     * Starts as an empty object so that the getters can run before load without a null sInfo.
     */
    private static JSONObject sInfo = new JSONObject();

    /**
     * Fetches the launching info on a worker and waits for it.
     */
    public static void load(final String launchingUrl) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return (String) HttpUtil.queryRESTUrlWithGET(launchingUrl, null, HttpUtil.ResponseType.STRING).getContent();
            }
        });
        HSPThreadPoolManager.execute(task);
        try {
            // task.get blocks until the worker finishes. Any failure, including a body that is not
            // JSON, is only logged and leaves the previous sInfo in place.
            sInfo = new JSONObject(task.get());
        } catch (Exception e) {
            Log.e(TAG, "cannot load the launching info: " + e);
        }
    }

    public static boolean isToastUsBrand() {
        return "US".equalsIgnoreCase(sInfo.optString("brand"));
    }

    public static LncIdpInfo getIdpInfo(String idp) {
        JSONObject idps = sInfo.optJSONObject("idps");
        // Returns null when there is no "idps" object or it has no entry for this IdP.
        return idps == null || !idps.has(idp) ? null : new LncIdpInfo(idps.optJSONObject(idp));
    }

    public static Map<String, Object> getLoginUrlMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject urls = sInfo.optJSONObject("loginUrlMap");
        for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are copied as the raw JSON objects, for example the String of
            // "toastLoginUrl".
            map.put(key, urls.opt(key));
        }
        return map;
    }

    public static String getIdpClientId() {
        // Reads the "toast" IdP entry.
        return getIdpInfo("toast").getClientId();
    }

    public static String getGameServerUrl() {
        return sInfo.optString("gameServerUrl");
    }
}
