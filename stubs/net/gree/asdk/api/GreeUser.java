package net.gree.asdk.api;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Gree SDK's user (the Gree service cannot be had here): it asks the platform
 * stand-in's Gree API, whose URL is the app's "stub.platform.url" meta-data. Listeners are called
 * on the main thread.
 */
public class GreeUser {

    public interface GreeUserListener {
        void onSuccess(int index, int count, GreeUser[] users);

        void onFailure(int responseCode, String response);
    }

    public interface GreeIgnoredUserListener {
        void onSuccess(int index, int count, String[] ignoredUsers);

        void onFailure(int responseCode, String response);
    }

    private final String mId;

    private GreeUser(String id) {
        mId = id;
    }

    public static void loadUserWithId(String id, GreeUserListener listener) {
        request("user?id=" + id, listener, null);
    }

    /**
     * Answers the target's id when this user ignores it, and a null array when not.
     */
    public void isIgnoringUserWithId(String targetId, GreeIgnoredUserListener listener) {
        request("ignores?id=" + mId + "&target=" + targetId, null, listener);
    }

    private static void request(final String api, final GreeUserListener users, final GreeIgnoredUserListener ignored) {
        new Thread(() -> {
            int status = 0;
            String response;
            JSONArray list = null;
            try {
                String url = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("stub.platform.url");
                HttpURLConnection conn = (HttpURLConnection) new URL(url + "gree/" + api).openConnection();
                status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) {
                    data.write(b);
                }
                response = data.toString("UTF-8");
                list = new JSONObject(response).getJSONArray(users != null ? "users" : "ignored");
            } catch (Exception e) {
                response = e.toString();
            }
            final int code = status;
            final String answer = response;
            final JSONArray result = list;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (code != 200 && users != null) {
                    users.onFailure(code, answer);
                } else if (code != 200) {
                    ignored.onFailure(code, answer);
                } else if (users != null) {
                    GreeUser[] found = new GreeUser[result.length()];
                    for (int i = 0; i < found.length; i++) {
                        found[i] = new GreeUser(result.optString(i));
                    }
                    users.onSuccess(0, found.length, found);
                } else {
                    ignored.onSuccess(0, result.length(), result.length() == 0 ? null : new String[] { result.optString(0) });
                }
            });
        }).start();
    }
}
