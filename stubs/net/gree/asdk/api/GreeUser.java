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

    public String getId() {
        return mId;
    }

    public static void loadUserWithId(String id, final GreeUserListener listener) {
        request("user?id=" + id, new Answer() {
            @Override
            public void onAnswer(int status, JSONArray users, String response) {
                if (status != 200) {
                    listener.onFailure(status, response);
                    return;
                }
                GreeUser[] result = new GreeUser[users.length()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = new GreeUser(users.optString(i));
                }
                listener.onSuccess(0, result.length, result);
            }
        }, "users");
    }

    /**
     * Answers the target's id when this user ignores it, and a null array when not.
     */
    public void isIgnoringUserWithId(String targetId, final GreeIgnoredUserListener listener) {
        request("ignores?id=" + mId + "&target=" + targetId, new Answer() {
            @Override
            public void onAnswer(int status, JSONArray ignored, String response) {
                if (status != 200) {
                    listener.onFailure(status, response);
                    return;
                }
                String[] result = null;
                if (ignored.length() > 0) {
                    result = new String[] { ignored.optString(0) };
                }
                listener.onSuccess(0, ignored.length(), result);
            }
        }, "ignored");
    }

    private interface Answer {
        void onAnswer(int status, JSONArray list, String response);
    }

    private static void request(final String api, final Answer answer, final String listName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String response = "";
                JSONArray list = new JSONArray();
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
                    list = new JSONObject(response).getJSONArray(listName);
                } catch (Exception e) {
                    response = e.toString();
                }
                final int s = status;
                final String r = response;
                final JSONArray l = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(s, l, r);
                    }
                });
            }
        }).start();
    }
}
