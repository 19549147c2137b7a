package com.kakao.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

/**
 * Stand-in for the Kakao SDK's response handler: onComplete or onError on the main thread.
 */
public abstract class KakaoResponseHandler {
    private final Handler mHandler;

    public KakaoResponseHandler(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

    protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);

    void deliver(final int httpStatus, final JSONObject result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int kakaoStatus = result.optInt("status", -1);
                if (httpStatus == 200 && kakaoStatus == 0) {
                    onComplete(httpStatus, kakaoStatus, result);
                } else {
                    onError(httpStatus, kakaoStatus, result);
                }
            }
        });
    }
}
