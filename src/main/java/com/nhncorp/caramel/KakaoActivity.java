/*
 * Shows a screen for posting a story with text and an image, then reports the outcome to the Unity
 * object "Caramel Controller" through its FinishNomad message. onCreate fetches a shared Kakao
 * instance by a static call before the base activity initialises, then prefills the text field
 * from a shared feed array. postStory sends the text, the image path, the permission checkbox
 * state and per-OS metadata. Either callback sends FinishNomad and finishes the activity. Leaving
 * by a pause reports a cancellation instead.
 */
package com.nhncorp.caramel;

import android.content.Context;
import android.os.Bundle;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.api.story.BasePostStoryActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KakaoActivity extends BasePostStoryActivity {

    /**
     * ok is true on completion and false on error, with the response JSON either way.
     */
    static public interface Handler {
        public void handle(boolean ok, JSONObject result);
    }

    /**
     * Adapts the response callbacks to the two-state Handler interface.
     */
    static class ResponseHandler extends KakaoResponseHandler {
        public ResponseHandler(Context context, Handler handler) {
            super(context);
            _handler = handler;
        }

        @Override
        protected void onError(int httpStatus, int kakaoStatus, JSONObject result) {
            _handler.handle(false, result);
        }

        @Override
        protected void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
            _handler.handle(true, result);
        }

        Handler _handler;
    }

    static public KakaoResponseHandler getHandler(Context context, Handler handler) {
        return new ResponseHandler(context, handler);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the instance is in place while the base activity
        // initialises.
        kakao = (Kakao) CaramelActivity.callStatic("com.ixrorio.hsp.kakao.HSPKakao", "getKakaoInstance");
        super.onCreate(savedInstanceState);
        // Uses element 1 of the shared feed array as the initial text; this needs an array of at
        // least two entries.
        etContent.setText(CaramelActivity._feedContents[1]);
    }

    protected void postStory() {
        // The image's pixel size is added to mediaPath as query parameters, so a 640x480 bitmap
        // gives "?width=640&height=480".
        kakao.postStory(new KakaoResponseHandler(getApplicationContext()) {

                            @Override
                            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                                // Passes the response's "status" string, or an empty string if it
                                // is absent, as the message argument.
                                UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", result.optString("status"));
                                KakaoActivity.this.finish();
                            }

                            @Override
                            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                                UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "");
                                KakaoActivity.this.finish();
                            }

                        }

                ,etContent.getText().toString()
                ,mediaPath + "?width=" + bitmap.getWidth() + "&height=" + bitmap.getHeight()
                ,cbPermission.isChecked()
                ,getMeta()
        );
    }

    /**
     * Builds two entries, iOS first and Android second, each with an empty executeurl.
     */
    public static ArrayList<Map<String, String>> getMeta() {
        ArrayList<Map<String, String>> meta = new ArrayList<Map<String, String>>();
        Map<String, String> iOSExecutePara = new HashMap<String, String>();
        iOSExecutePara.put("os", "ios");
        iOSExecutePara.put("executeurl", "");

        meta.add(iOSExecutePara);

        Map<String, String> androidExecutePara = new HashMap<String, String>();
        androidExecutePara.put("os", "android");
        androidExecutePara.put("executeurl", "");

        meta.add(androidExecutePara);
        return meta;
    }

    /**
     * The empty body ignores the back key, so the screen closes only through a pause or a post
     * result.
     */
    public void onBackPressed() {
    }

    /**
     * A pause reports SocialRequestCancelled to Unity and finishes the activity, so it never
     * resumes; a pause after a post's answer has finished it reports nothing more.
     */
    protected void onPause() {
        super.onPause();
        // A callback's finish() makes isFinishing() true, so a later pause sends no second
        // message.
        if (!isFinishing()) {
            UnityPlayer.UnitySendMessage("Caramel Controller", "FinishNomad", "SocialRequestCancelled");
            finish();
        }
    }

}
