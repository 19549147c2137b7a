package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPMappingType;

/**
 * The login service in use; the login module sets its own at initialization.
 */
public abstract class LoginService {
    private static LoginService sLoginService;
    private boolean mIsLoginProcessing;

    public static LoginService getLoginService() {
        return sLoginService;
    }

    public static void setLoginService(LoginService loginService) {
        sLoginService = loginService;
    }

    public void setIsLoginProcessing(boolean isLoginProcessing) {
        mIsLoginProcessing = isLoginProcessing;
    }

    public boolean isLoginProcessing() {
        return mIsLoginProcessing;
    }

    /**
     * Maps the logged-in member to an account of the given IdP; the result comes when every HSP
     * view has closed.
     */
    public abstract void requestMapping(HSPMappingType type, boolean isForceMapping);
}
