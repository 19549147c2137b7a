/*
 * Actions on the logged-in member's profile. loadMyProfile takes the member number from HSPCore,
 * fetches that profile through HSPProfile.loadProfiles and hands back a new object carrying only
 * the number. The other methods send platform requests keyed by mMemberNo and pass the platform's
 * result straight to the caller's callback. Image upload reads the whole file into memory first,
 * and a read failure is reported without contacting the platform.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The logged-in member's own profile, which the member may change.
 */
public final class HSPMyProfile extends HSPProfile {

    public interface HSPLoadMyProfileCB {
        void onMyProfileLoad(HSPMyProfile profile, HSPResult result);
    }

    public interface HSPReportNicknameCB {
        void onReport(HSPResult result);
    }

    public interface HSPUploadProfileImageCB {
        void onUpload(HSPResult result);
    }

    public interface HSPDeleteProfileImageCB {
        void onDelete(HSPResult result);
    }

    private HSPMyProfile(long memberNo) {
        // This profile has no nickname; toString shows it as null.
        super(memberNo, null);
    }

    public static void loadMyProfile(final HSPLoadMyProfileCB cb) {
        final long memberNo = HSPCore.getInstance().getMemberNo();
        loadProfiles(Collections.singletonList(memberNo), new HSPLoadProfilesCB() {
            @Override
            public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
                // The profiles that loaded are discarded, so on success the caller gets only the
                // member number; on failure it gets null together with the result.
                cb.onMyProfileLoad(result.isSuccess() ? new HSPMyProfile(memberNo) : null, result);
            }
        });
    }

    public void reportNickname(String nickname, final HSPReportNicknameCB cb) {
        // The nickname is URL-encoded so that characters such as '&' or '=' cannot split the
        // query.
        HttpUtil.queryPlatform("nickname?memberNo=" + mMemberNo + "&nickname=" + StringUtil.getUrlEncodedString(nickname), null, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                cb.onReport(result);
            }
        });
    }

    /**
     * Uploads the file's bytes as the profile image.
     */
    public void uploadImageFromPath(String path, final HSPUploadProfileImageCB cb) {
        File file = new File(path);
        // A missing file has length 0, so the buffer is empty, and the FileInputStream constructor
        // then throws FileNotFoundException, which the catch below reports.
        byte[] image = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            // readFully throws EOFException if the file has become shorter than the length read
            // above.
            in.readFully(image);
            in.close();
        } catch (IOException e) {
            // A read failure is reported with PROFILE 4097, and nothing is sent.
            cb.onUpload(HSPResult.getResult("PROFILE", 4097, "cannot read " + path));
            return;
        }
        // The image bytes go as the request data, with only the member number in the query.
        HttpUtil.queryPlatform("image?memberNo=" + mMemberNo, image, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                cb.onUpload(result);
            }
        });
    }

    public void deleteProfileImage(final HSPDeleteProfileImageCB cb) {
        // Deletion uses the same image path, with "delete=Y" added.
        HttpUtil.queryPlatform("image?memberNo=" + mMemberNo + "&delete=Y", null, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                cb.onDelete(result);
            }
        });
    }
}
