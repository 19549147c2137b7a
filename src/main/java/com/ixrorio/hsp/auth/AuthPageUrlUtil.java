package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;

public final class AuthPageUrlUtil {

    /**
     * The login page of the given IdP on the launching info's login base, which ends with a
     * separator.
     */
    public static String getToastLoginPageUrl(String snsCd) {
        String toastLoginUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
        return toastLoginUrl + "login.nhn?snsCd=" + snsCd + "&clientId=" + LncInfoManager.getIdpClientId() + "&clientType=OAUTH";
    }
}
