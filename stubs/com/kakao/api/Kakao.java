/*
 * Each call posts to the platform server's kakao/ API on a new thread, with the client id in the
 * query and, for postStory, a JSON body. The handler is called on that thread with the HTTP status
 * and the parsed JSON. If anything fails it gets an empty object instead, with status 0 when no
 * response came.
 */
package com.kakao.api;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's client (the Kakao service cannot be had here): it asks the
 * platform stand-in's Kakao API, whose URL is the app's "stub.platform.url" meta-data.
 */
public class Kakao {
    private final String mApiUrl;
    private final String mClientId;

    public Kakao(Context context, String clientId) {
        String url;
        try {
            url = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("stub.platform.url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mApiUrl = url + "kakao/";
        mClientId = clientId;
    }

    public void friends(KakaoResponseHandler handler) {
        request("friends", null, handler);
    }

    public void localUser(KakaoResponseHandler handler) {
        request("localUser", null, handler);
    }

    public void postStory(KakaoResponseHandler handler, String content, String mediaPath, boolean permission, ArrayList<Map<String, String>> executeParams) {
        try {
            request("postStory", new JSONObject().put("content", content).put("mediaPath", mediaPath).put("permission", permission)
                    .put("executeUrls", new JSONArray(executeParams)).toString(), handler);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void request(final String api, final String body, final KakaoResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                JSONObject result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mApiUrl + api + "?client_id=" + mClientId).openConnection();
                    if (body != null) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    for (int b; (b = in.read()) >= 0; ) {
                        data.write(b);
                    }
                    result = new JSONObject(data.toString("UTF-8"));
                } catch (Exception e) {
                    result = new JSONObject();
                }
                handler.deliver(status, result);
            }
        }).start();
    }
}
