/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the status code with the body
 * as text. queryPlatform runs such a request on a pool thread against the game server URL plus a
 * path, reads code and message from the JSON answer, and posts the result to a handler. query is
 * the shared step behind both public methods, and it returns null on any exception.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public final class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * STRING is the only value; the content query builds is always a String.
     */
    public enum ResponseType {
        STRING
    }

    public static final class HttpResult {
        private final int mStatusCode;
        /**
         * A String decoded as UTF-8 when query builds it.
         */
        private final Object mContent;

        HttpResult(int statusCode, Object content) {
            mStatusCode = statusCode;
            mContent = content;
        }

        public int getStatusCode() {
            return mStatusCode;
        }

        public Object getContent() {
            return mContent;
        }
    }

    /**
     * @return the answer, or null when the server cannot be reached
     */
    public static HttpResult queryRESTUrlWithGET(String url, List<NameValuePair> headers, ResponseType type) {
        // The type argument is not passed on, and GET is used because the body is null.
        return query(url, headers, null);
    }

    /**
     * Sends a request to the game platform on a worker (a POST when body is given) and hands its
     * result, with the answer's JSON as context, to the handler on the main looper.
     */
    public static void queryPlatform(final String path, final byte[] body, final HSPResHandler handler) {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                HSPResult result;
                try {
                    // A null from query, a body that is not JSON or a missing int code throws
                    // here, and the catch gives code 4098; data then keeps any JSON parsed before
                    // the failure, or null.
                    json = new JSONObject((String) query(LncInfoManager.getGameServerUrl() + path, null, body).getContent());
                    result = HSPResult.getResult("PLATFORM", json.getInt("code"), json.optString("message"));
                } catch (Exception e) {
                    Log.e(TAG, path + ": " + e);
                    result = HSPResult.getResult("PLATFORM", 4098, "cannot access the platform");
                }
                // Copied into finals so the posted Runnable can capture them.
                final JSONObject data = json;
                final HSPResult r = result;
                HSPThreadPoolManager.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onReceive(data, r, null);
                    }
                });
            }
        });
    }

    private static HttpResult query(String url, List<NameValuePair> headers, byte[] body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed, so a 3xx status comes back as is, with its own body.
            conn.setInstanceFollowRedirects(false);
            if (headers != null) {
                for (NameValuePair header : headers) {
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (body != null) {
                // Turning on output makes HttpURLConnection send the body as a POST.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which may be null; the loop
            // then yields an empty string.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the answer declares.
            return new HttpResult(status, content.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e);
            return null;
        }
    }
}
