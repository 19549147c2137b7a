/*
 * Entry point for login and account mapping. Each starts an HSP flow and, through
 * whenAllViewsClosed, registers a listener that reports once the view stack empties. Login holds
 * HSPInternalState's lock and the login service's processing flag until that report, and mapping
 * is refused while the flag is set. The result comes from statics that HSPLoginService and
 * HSPSilosService fill as requests finish; whenAllViewsClosed clears them before each flow.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.PreferenceUtil;

public final class HSPCore {

    public interface HSPLoginCB {
        void onLogin(HSPResult result, boolean isCPIDMappingRequired);
    }

    public interface HSPRequestMappingToAccountCB {
        void onIdpIDMap(HSPResult result);
    }

    public interface HSPReMappingAndMemberNoCB {
        void onIdpIDMap(HSPResult result, long memberNo);
    }

    private static final HSPCore sInstance = new HSPCore();

    public static HSPCore getInstance() {
        return sInstance;
    }

    /**
     * Shows the welcome view; the login completes once every HSP view has closed.
     */
    public void login(final HSPLoginCB cb) {
        // A second login while one is running fails at once with code 16386 and leaves the running
        // one untouched.
        if (!HSPInternalState.lock()) {
            cb.onLogin(HSPResult.getResult("HSPCORE", 16386, "another request is in progress"), false);
            return;
        }
        LoginService.getLoginService().setIsLoginProcessing(true);
        // The listener is registered before the welcome view launches, so the close events of this
        // flow cannot be missed.
        whenAllViewsClosed(new HSPReMappingAndMemberNoCB() {
            @Override
            public void onIdpIDMap(HSPResult result, long memberNo) {
                // The lock and processing flag are released before the caller's callback, so the
                // callback may start a new login or mapping.
                HSPInternalState.unlock();
                LoginService.getLoginService().setIsLoginProcessing(false);
                // The member number is dropped here, and the mapping-required flag is always
                // false.
                cb.onLogin(result, false);
            }
        });
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("auth.welcome"));
    }

    public void requestMappingToAccount(HSPMappingType type, boolean isForceMapping, HSPReMappingAndMemberNoCB cb) {
        if (LoginService.getLoginService().isLoginProcessing()) {
            // Refused while a login runs, with code 16386 and the current member number.
            cb.onIdpIDMap(HSPResult.getResult("HSPCORE", 16386, "login is in progress"), getMemberNo());
            return;
        }
        // The listener must be in place before requestMapping opens any view.
        whenAllViewsClosed(cb);
        LoginService.getLoginService().requestMapping(type, isForceMapping);
    }

    public void requestMappingToAccount(HSPMappingType type, final HSPRequestMappingToAccountCB cb) {
        // This overload never forces the mapping and drops the member number from the reply.
        requestMappingToAccount(type, false, new HSPReMappingAndMemberNoCB() {
            @Override
            public void onIdpIDMap(HSPResult result, long memberNo) {
                cb.onIdpIDMap(result);
            }
        });
    }

    public long getMemberNo() {
        return HSPLoginService.getMemberNo();
    }

    public String getOAuthAccessToken() {
        return PreferenceUtil.getPreference("silos.login.facebook.accesstoken");
    }

    /**
     * Reports the request's result once every HSP view has closed and none has opened again on
     * the main looper: success if the welcome login flag was set, else the stored result, else a
     * cancel by the user.
     */
    private static void whenAllViewsClosed(final HSPReMappingAndMemberNoCB cb) {
        // Resets both shared results so that a value left by an earlier flow is not reported for
        // this one.
        HSPLoginService.setWelcomeLogin(false);
        HSPSilosService.setLoginResult(null);
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri uri) {
                final ViewEventManager.CloseViewEventListener listener = this;
                // Only the null event, which HSPUiLauncher sends when its stack has emptied, is
                // acted on; closing a single view under others passes a uri and is ignored.
                if (uri == null) {
                    // Posting defers the check until the current close work on the main looper has
                    // finished, so a view launched right after the close is seen.
                    HSPThreadPoolManager.post(new Runnable() {
                        @Override
                        public void run() {
                            // If a view has reopened, the listener stays registered for the next
                            // time the stack empties. Otherwise the listener removes itself, and
                            // the result is reported only when that removal returns true.
                            if (HSPUiLauncher.getInstance().getCurrentView() != null || !ViewEventManager.removeCloseViewEventListener(listener)) {
                                return;
                            }
                            HSPResult result = HSPSilosService.getLoginResult();
                            // A set welcome-login flag wins over any stored result. Example: the
                            // user closes the welcome view without logging in, so the flag is
                            // false and the result is null, and the report is LOGINSERVICE 16389.
                            if (HSPLoginService.isWelcomeLogin()) {
                                result = HSPResult.getResult("HSPCORE", 0, "success");
                            } else if (result == null) {
                                result = HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User");
                            }
                            cb.onIdpIDMap(result, HSPLoginService.getMemberNo());
                        }
                    });
                }
            }
        });
    }
}
