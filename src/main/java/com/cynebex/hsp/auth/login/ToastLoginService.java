/*
 * Plugs a login service into HSP. At startup it binds HSP's UI helpers to the activity, fetches
 * the launching info and maps the "auth.login.webview" action to its own view. A mapping request
 * goes to LoginUtil.facebookSdkLogin, in overwrite mode when forced.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.cynebex.hsp.auth.login.view.ToastNewLoginWebView;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;

public class ToastLoginService extends LoginService {

    /**
     * Binds HSP to the activity, loads the launching info and registers the token-login redirect
     * view.
     */
    protected static void initialize_core(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        ResourceUtil.setActivity((Activity) context);
        LncInfoManager.load(HSPConfiguration.getInstance(context).getLaunchingUrl());
        HSPUiFactory.registerUiUri("auth.login.webview", ToastNewLoginWebView.class.getName(), "_gnbShow=false&_history=false");
    }

    @Override
    public void requestMapping(HSPMappingType type, boolean isForceMapping) {
        // The mapping type is ignored; only isForceMapping picks the login type.
        LoginUtil.facebookSdkLogin(isForceMapping ? LoginUtil.LoginType.OVERWRITE_MAPPING : LoginUtil.LoginType.MAPPING);
    }
}
