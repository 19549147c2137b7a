package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

/**
 * Keeps the result of the last login request, reported when the login views close.
 */
public final class HSPSilosService {
    private static HSPResult sLoginResult;

    public static void setLoginResult(HSPResult result) {
        sLoginResult = result;
    }

    public static HSPResult getLoginResult() {
        return sLoginResult;
    }
}
