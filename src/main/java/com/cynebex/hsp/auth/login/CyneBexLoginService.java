/*
 * Sets up the login service for this brand: a static initializer runs the inherited core setup,
 * maps the welcome, login and mapping UI keys to concrete view classes, and installs a fresh
 * instance as the active login service.
 */
package com.cynebex.hsp.auth.login;

import android.content.Context;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.view.ToastNewLoginWebView;
import com.cynebex.hsp.auth.login.view.ToastNewMappingWebView;
import com.cynebex.hsp.auth.login.view.ToastNewUsWelcomeView;
import com.cynebex.hsp.auth.login.view.ToastNewWelcomeView;

public final class CyneBexLoginService extends ToastLoginService {
    private static final String TAG = "CyneBexLoginService";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize");

        initialize_core(context);

        // The welcome key gets the US view or the default view depending on the brand flag; both
        // hide the top bar and the GNB.
        if(LncInfoManager.isToastUsBrand()) {
            Log.d(TAG, "toast us");
            HSPUiFactory.registerUiUri("auth.welcome", ToastNewUsWelcomeView.class.getName(), "_topbarShow=false&_gnbShow=false");
        } else {
            Log.d(TAG, "toast kr");
            HSPUiFactory.registerUiUri("auth.welcome", ToastNewWelcomeView.class.getName(), "_topbarShow=false&_gnbShow=false");
        }
        // The login and mapping views set _gnbShow and _history to false; all keys are registered
        // before the instance is installed on the last line.
        HSPUiFactory.registerUiUri("auth.login", ToastNewLoginWebView.class.getName(), "_gnbShow=false&_history=false");
        HSPUiFactory.registerUiUri("auth.mapping", ToastNewMappingWebView.class.getName(), "_gnbShow=false&_history=false");

        setLoginService(new CyneBexLoginService());
    }
}
