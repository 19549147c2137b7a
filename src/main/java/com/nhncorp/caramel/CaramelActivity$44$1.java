package com.nhncorp.caramel;

import java.util.ArrayList;

import org.json.JSONObject;

class CaramelActivity$44$1
        implements KakaoActivity.Handler
{
    final CaramelActivity$44 outer;

    CaramelActivity$44$1(CaramelActivity$44 outer)
    {
        this.outer = outer;
    }

    /**
     * On success, stores the local user's image, block flag, nickname and user id; _id copies
     * _uiId.
     */
    @Override
    public void handle(boolean ok, JSONObject result)
    {
        if (ok) {
            ArrayList<String> photosSrc = new ArrayList<String>();
            photosSrc.add(result.optString("profile_image_url"));
            CaramelActivity._photos = photosSrc;
            CaramelActivity._messageBlock = result.optBoolean("message_blocked");
            android.util.Log.i("Caramel", "requestUser,messageBlock=" + CaramelActivity._messageBlock);
            CaramelActivity._nick = result.optString("nickname");
            android.util.Log.i("Caramel", "requestUser,nick=" + CaramelActivity._nick);
            CaramelActivity._uiId = result.optString("user_id");
            android.util.Log.i("Caramel", "requestUser,uiId=" + CaramelActivity._uiId);
            CaramelActivity._id = CaramelActivity._uiId;
            android.util.Log.i("Caramel", "requestUser,id=" + CaramelActivity._id);
        } else {
            CaramelActivity._photos = new ArrayList<String>();
            CaramelActivity._nick = "";
            CaramelActivity._uiId = null;
            CaramelActivity._id = "";
        }
    }
}
