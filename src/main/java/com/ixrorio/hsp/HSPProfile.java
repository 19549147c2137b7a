/*
 * Public member profiles fetched from the platform. Requests go through HttpUtil.queryPlatform,
 * and each handler turns the JSON response, passed as the context argument, into objects before
 * calling the caller's callback with the platform's result. A profile keeps only the member number
 * and nickname; the detailed text needs a separate request per member.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member's public profile on the platform.
 */
public class HSPProfile {

    public interface HSPLoadProfilesCB {
        void onProfilesLoad(List<HSPProfile> profiles, HSPResult result);
    }

    public interface HSPLoadDetailedProfileCB {
        void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result);
    }

    protected final long mMemberNo;
    private final String mNickname;

    HSPProfile(long memberNo, String nickname) {
        mMemberNo = memberNo;
        mNickname = nickname;
    }

    public static void loadProfiles(List<Long> memberNos, final HSPLoadProfilesCB cb) {
        // The numbers are joined with commas; for example, [12, 34] gives
        // "profiles?memberNos=12,34".
        HttpUtil.queryPlatform("profiles?memberNos=" + TextUtils.join(",", memberNos), null, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                List<HSPProfile> profiles = new ArrayList<HSPProfile>();
                // On failure the list stays empty. On success the context is taken to be the
                // response JSONObject.
                JSONArray array = result.isSuccess() ? ((JSONObject) context).optJSONArray("profiles") : new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject profile = array.optJSONObject(i);
                    // A missing field becomes 0 for memberNo and an empty string for nickname.
                    profiles.add(new HSPProfile(profile.optLong("memberNo"), profile.optString("nickname")));
                }
                cb.onProfilesLoad(profiles, result);
            }
        });
    }

    public void loadDetailedProfile(final HSPLoadDetailedProfileCB cb) {
        HttpUtil.queryPlatform("profile?memberNo=" + mMemberNo, null, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                // The detailed profile is null unless the request succeeded.
                cb.onDetailedProfileLoad(result.isSuccess() ? new HSPDetailedProfile(((JSONObject) context).optString("todayWords")) : null, result);
            }
        });
    }

    @Override
    public String toString() {
        // Example: member 12 with nickname "abc" prints as HSPProfile[12, abc].
        return "HSPProfile[" + mMemberNo + ", " + mNickname + "]";
    }
}
