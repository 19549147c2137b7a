/*
 * Sends login and mapping requests to the platform and keeps the logged-in member number. Each
 * request goes through request, which on success stores the response's memberNo and records every
 * result in HSPSilosService before calling the caller's handler, so HSPCore's close listener can
 * read it later. The welcome-login flag is a separate static that HSPCore resets and reads.
 */
package com.ixrorio.hsp.auth.login;

import android.provider.Settings;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONObject;

/**
 * Login requests to the game platform. Each result also goes to HSPSilosService.
 */
public final class HSPLoginService {
    private static boolean sWelcomeLogin;
    private static long sMemberNo;

    public static void setWelcomeLogin(boolean welcomeLogin) {
        sWelcomeLogin = welcomeLogin;
    }

    public static boolean isWelcomeLogin() {
        return sWelcomeLogin;
    }

    public static long getMemberNo() {
        return sMemberNo;
    }

    public static void guestLogin(HSPResHandler handler) {
        // The device's ANDROID_ID serves as the guest identity, read through ResourceUtil's
        // context.
        String deviceId = Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        request("guestLogin?deviceId=" + StringUtil.getUrlEncodedString(deviceId), handler);
    }

    public static void loginByOAuth(String idp, OAuthData oAuthData, HSPResHandler handler) {
        // The IdP goes in as given, followed by the token parameters from OAuthData.toQuery.
        request("loginByOAuth?idp=" + idp + oAuthData.toQuery(), handler);
    }

    public static void mapByOAuth(String idp, OAuthData oAuthData, String overwriteYN, HSPResHandler handler) {
        // Maps the account of the member stored by the last successful request; before any login
        // this is 0.
        request("mapByOAuth?idp=" + idp + "&memberNo=" + sMemberNo + "&overwrite=" + overwriteYN + oAuthData.toQuery(), handler);
    }

    private static void request(String path, final HSPResHandler handler) {
        HttpUtil.queryPlatform(path, null, new HSPResHandler() {
            @Override
            public void onReceive(Object context, HSPResult result, byte[] recData) {
                if (result.isSuccess()) {
                    // The member number is stored before the caller's handler runs, so the handler
                    // already sees the new member.
                    sMemberNo = ((JSONObject) context).optLong("memberNo");
                }
                // Failures are recorded too, so the close listener reports the platform's error
                // rather than a cancel by the user.
                HSPSilosService.setLoginResult(result);
                handler.onReceive(context, result, recData);
            }
        });
    }
}
