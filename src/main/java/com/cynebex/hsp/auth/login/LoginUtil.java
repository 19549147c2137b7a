/*
 * Drives Facebook and token-based login: facebookSdkLogin opens a Facebook SDK session and, once
 * it is open, either hands a token-login URL to a web view or passes it to
 * loginByOAuthWithTokenUrl. That method fetches the URL on a worker thread and parses the JSON
 * reply. A successful reply becomes an OAuthData that loginByOAuth sends to HSPLoginService as a
 * login or a mapping. Those responses and fetch failures end in handleResult, which closes
 * progress dialogs and views. State lives in static fields: pending Facebook permission lists
 * consumed when the session opens, the last OAuth callback, and a result-type flag.
 */
package com.cynebex.hsp.auth.login;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginUtil {

    public static final String LOGIN_TYPE_PARAM = "LoginType";
    /**
     * Shared failure result (code 16385, "wrong OAuthToken") reused for replies without JSON,
     * unparseable replies and rejected token logins.
     */
    public static final HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385, "wrong OAuthToken");
    private static final String TAG = "LoginUtil";
    /**
     * Starts at INIT and changes only through setGGLoginResultType; nothing else in this class
     * reads it.
     */
    private static GGLoginResultType ggloginResultType = GGLoginResultType.INIT;

    /**
     * Set by loginByOAuthWithTokenUrl just before the reply is parsed, and read by handleResult
     * and that method's error branches; being one static slot, a later call replaces the callback
     * stored by an earlier one.
     */
    static OAuthLoginCallback mOAuthLoginCB = null;

    /**
     * onClick receives either a REDIRECT reply to follow or null for a failed token login;
     * onOAuthLoginListener is called from handleResult when a login attempt ends.
     */
    public interface OAuthLoginCallback {
        void onClick(JSONObject data);
        void onOAuthLoginListener();
    }

    /**
     * 로그인 형태
     */
    public enum LoginType {
        LOGIN(1), MAPPING(2), OVERWRITE_MAPPING(3);

        private final int mValue;

        LoginType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Only 1 and 2 are matched; any other number, e.g. 0 or 7, yields OVERWRITE_MAPPING.
         */
        public static LoginType getLoginTypeByNum(int num) {
            return num == 1 ? LoginType.LOGIN : ( num == 2 ? LoginType.MAPPING : LoginType.OVERWRITE_MAPPING );
        }
    }

    public enum GGLoginResultType {
        INIT(1), NOT_GOOGLE_SIGN(2), NOT_HSP_LOGIN(3);
        private final int mValue;

        GGLoginResultType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * Set through addFBPublishPermissions and reset to null by the session callback in
     * facebookSdkLogin once the request has been made.
     */
    static List<String> mFBPublishPermissions = null;

    /**
     * Requested only when no publish list is pending, then reset to null.
     */
    static List<String> mFBReadPermissions = null;

    /**
     * Replaces any earlier list rather than appending; permissions must be non-null because
     * toString is called for the log line.
     */
    public static void addFBPublishPermissions(List<String> permissions) {
        Log.d(TAG, "addFBPublishPermissions : " + permissions.toString());
        mFBPublishPermissions = permissions;
    }

    public static void addFBReadPermissions(List<String> permissions) {
        Log.d(TAG, "addFBReadPermissions : " + permissions.toString());
        mFBReadPermissions = permissions;
    }

    /**
     * Starts a Facebook SDK login for the given login type: closes any existing session, opens a
     * new one asking for email, user_friends and public_profile, and continues in the status
     * callback.
     */
    public static void facebookSdkLogin(final LoginType loginType) {
        Log.d(TAG, "facebookSdkLogin : "  + loginType.toString());

        // The IdP id is used as consumer key, its secret as consumer secret and its client id as
        // channel id; all three go into the token URL.
        final LncIdpInfo fbIdpInfo = LncInfoManager.getIdpInfo("facebook");
        final String fbConsumerKey = fbIdpInfo.getId();
        final String fbConsumerSecret = fbIdpInfo.getSecret();
        final String fbChannelId = fbIdpInfo.getClientId();

        try {
            // Hashes each signing certificate with SHA and logs it Base64-encoded; a missing
            // package or algorithm is only logged and login continues.
            PackageInfo info = ResourceUtil.getContext().getPackageManager().getPackageInfo(ResourceUtil.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        }

        // Clearing token information and closing any active session makes the open below start a
        // new login instead of reusing a cached token.
        if (Session.getActiveSession() != null) {
            Log.d(TAG, "Session.getActiveSession():close" + Session.getActiveSession().toString());
            Session.getActiveSession().closeAndClearTokenInformation();
            Session.getActiveSession().close();
        }

        // Set before the session is opened so the new session uses this consumer key.
        Settings.setApplicationId(fbConsumerKey);
        Session.openActiveSession(ResourceUtil.getActivity(), true, Arrays.asList(new String[] { "email", "user_friends", "public_profile" }), new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                Log.d(TAG, "SessionState::" + session);
                // Pending publish permissions take priority over read permissions, and each list
                // is cleared once requested, so a later invocation of this callback with the
                // session still open falls through to the next branch and finally to the token
                // login.
                if (session.isOpened()) {
                    if(mFBPublishPermissions != null) {
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest( ResourceUtil.getActivity(), mFBPublishPermissions );
                        newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                        session.requestNewPublishPermissions(newPermissionsRequest);
                        mFBPublishPermissions = null;
                    } else if(mFBReadPermissions != null) {
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest( ResourceUtil.getActivity(), mFBReadPermissions );
                        newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                        session.requestNewReadPermissions(newPermissionsRequest);
                        mFBReadPermissions = null;
                    } else {
                        DialogManager.showProgressDialog(false);

                        Log.d(TAG, "@@@@ facebook consumerkey:" + fbConsumerKey + " channelId:" + fbChannelId);

                        // The Facebook access token is saved under a preference key before it is
                        // sent on.
                        PreferenceUtil.savePreference("silos.login.facebook.accesstoken", session.getAccessToken());

                        // Only the token is URL-encoded; the other parameters are appended as they
                        // are.
                        String tokenUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "tokenLogin.nhn?snsCd=facebook&clientId=" + fbChannelId + "&snsClientId=" + fbConsumerKey + "&snsClientSecret=" + fbConsumerSecret + "&snsToken=" + StringUtil.getUrlEncodedString(session.getAccessToken());

                        // agreeYn=Y only when the country is KR and the configuration is the Toast
                        // type; a US locale, for example, gets agreeYn=N&returnType=JSON.
                        if ((LocaleUtil.getCountry().toUpperCase().equalsIgnoreCase("KR")) && HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
                            tokenUrl += "&agreeYn=Y";
                        } else {
                            tokenUrl += "&agreeYn=N&returnType=JSON";
                        }
                        // The Toast type opens the token URL in the login or mapping web view; any
                        // other type fetches it directly through loginByOAuthWithTokenUrl.
                        if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
                            // Web Login
                            HSPUiUri authUri = null;
                            // MAPPING and OVERWRITE_MAPPING share the mapping view and differ only
                            // in mappingOverwriteYN.
                            if(loginType.getValue() == LoginType.LOGIN.getValue()) {
                                authUri = HSPUiFactory.getUiUri("auth.login");
                            } else if(loginType.getValue() == LoginType.MAPPING.getValue()) {
                                authUri = HSPUiFactory.getUiUri("auth.mapping");
                                authUri.setParameter("mappingOverwriteYN", "N");
                            } else {
                                authUri = HSPUiFactory.getUiUri("auth.mapping");
                                authUri.setParameter("mappingOverwriteYN", "Y");
                            }
                            authUri.setParameter("weburl", tokenUrl);
                            authUri.setParameter("oAuthProviderName", "facebook");
                            authUri.setParameter("_closecurrentview", "true");

                            DialogManager.closeAllProgressDialog();
                            HSPUiLauncher.getInstance().launch(authUri);
                        } else {
                            // Pure OAuth Login
                            LoginUtil.OAuthLoginCallback facebookAuthCB = new LoginUtil.OAuthLoginCallback() {

                                @Override
                                public void onOAuthLoginListener() {
                                    Log.d(TAG, "onOAuthLoginListener");
                                }

                                @Override
                                public void onClick(JSONObject jdata) {
                                    Log.d(TAG, "there is error in getOAuthToken");
                                    // null means the token login failed: the Facebook session is
                                    // closed, all views are closed and the shared failure result
                                    // is reported through HSPSilosService.
                                    if(jdata == null) {
                                        if (Session.getActiveSession() != null) {
                                            Log.d(TAG, "Session.getActiveSession():close" + Session.getActiveSession().toString());
                                            Session.getActiveSession().closeAndClearTokenInformation();
                                            Session.getActiveSession().close();
                                        }

                                        HSPUiLauncher.getInstance().closeAllView();
                                        HSPSilosService.setLoginResult(mResultObj);

                                        return;
                                    }

                                    try {
                                        HSPUiLauncher.getInstance().closeAllView();

                                        // A REDIRECT reply carries redirectURL, which is loaded in
                                        // the login web view with the login type passed as its
                                        // number.
                                        final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
                                        uri.setParameter("weburl", jdata.getString("redirectURL"));
                                        uri.setParameter(LoginUtil.LOGIN_TYPE_PARAM, String.valueOf(loginType.getValue()));
                                        uri.setParameter("oAuthProviderName", "facebook");
                                        uri.setParameter("_closecurrentview", "true");
                                        uri.setParameter("_topbarShow", "true");

                                        DialogManager.closeAllProgressDialog();
                                        HSPUiLauncher.getInstance().launch(uri);

                                        // Report a user cancel when the redirect login view is closed
                                        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                                            @Override
                                            public void onCloseView(HSPUiUri oriUri) {
                                                // Matches only the URI launched above, by reference,
                                                // or a null URI; the listener removes itself so the
                                                // cancel result is reported once.
                                                if (oriUri == null || oriUri == uri) {
                                                    Log.d(TAG, "CloseViewEvent.onCloseView: " + oriUri);

                                                    ViewEventManager.removeCloseViewEventListener(this);
                                                    HSPSilosService.setLoginResult(HSPResult.getResult(
                                                            "LOGINSERVICE",
                                                            16389,
                                                            "cancel by User"));
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        // A REDIRECT reply without redirectURL ends like a failed
                                        // token login.
                                        HSPUiLauncher.getInstance().closeAllView();
                                        HSPSilosService.setLoginResult(mResultObj);
                                    }
                                }
                            };

                            DialogManager.closeAllProgressDialog();
                            LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, loginType, facebookAuthCB);
                        }
                    }
                } else {
                    // A closed session without an exception does nothing; messages starting with
                    // "Log in attempt" are skipped silently, and other errors close the current
                    // view directly on the one-build type or after an alert otherwise.
                    if (exception != null) {
                        Log.e(TAG, exception.toString());
                        if ((exception.getMessage() == null) || !exception.getMessage().startsWith("Log in attempt")) {
                            if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) {
                                HSPUiLauncher.getInstance().closeCurrentView();
                            } else {
                                DialogManager.showAlertDialogWithOkButton(
                                        ResourceUtil.getString("hsp.auth.facebook.login.fail.alert.title")
                                        , ResourceUtil.getString("hsp.auth.facebook.login.fail.alert")
                                        , new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                HSPUiLauncher.getInstance().closeCurrentView();
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches the token URL with GET on a worker thread and turns the JSON reply into a login; the
     * progress dialog shown here is closed by the failure branches or by handleResult.
     */
    public static void loginByOAuthWithTokenUrl(final String tokenUrl, final LoginType loginTp, final OAuthLoginCallback callback) {
        Log.d(TAG, "loginByOAuthWithTokenUrl");

        DialogManager.showProgressDialog(false);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> headerToken = new ArrayList<NameValuePair>();
                headerToken.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
                HttpUtil.HttpResult resResponse = HttpUtil.queryRESTUrlWithGET(tokenUrl, headerToken, HttpUtil.ResponseType.STRING);

                // A null response or any status other than 200 is reported as error 4098.
                if(resResponse != null && resResponse.getStatusCode() == 200) {
                    String resString = (String) resResponse.getContent();
                    // Anything before the first brace is dropped, so "xx{...}" is parsed from "{";
                    // a reply with no brace fails with the shared result before this call's
                    // callback is stored.
                    int index = resString.indexOf("{");
                    if(index < 0) {
                        Log.d(TAG, "there is no OAuth Token");
                        DialogManager.closeAllProgressDialog();
                        LoginUtil.handleResult(mResultObj);
                    } else {
                        String dataString = (String) resString.subSequence(index, resString.length());
                        // Stored before parsing so handleResult and the alert's click handler
                        // reach this call's callback.
                        mOAuthLoginCB = callback;
                        Log.d(TAG, "getOAuthToken");
                        try {
                            JSONObject jdata = new JSONObject(dataString);
                            // errorType picks the path: REDIRECT hands the reply to the callback,
                            // success logs in, and any other value counts as failure; a missing
                            // key throws JSONException and ends in handleResult.
                            String errorType = jdata.getString("errorType");

                            if (errorType.equalsIgnoreCase("REDIRECT")) {
                                mOAuthLoginCB.onClick(jdata);
                            } else if (!errorType.equalsIgnoreCase("success")) {
                                // there is no AuthToken
                                DialogManager.closeAllProgressDialog();
                                // On the one-build type the callback gets null at once; otherwise
                                // only after the user dismisses the error alert.
                                if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) {
                                    mOAuthLoginCB.onClick(null);
                                } else {
                                    HSPResultUtil.showErrorAlertDialog(mResultObj,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mOAuthLoginCB.onClick(null);
                                                }
                                            });
                                }
                            } else {
                                String oauthToken = jdata.getString("access_token");
                                String tokenSecret = jdata.getString("access_token_secret");

                                String expiresIn = jdata.getString("expires_in");

                                // expires_in becomes the expiry; empty or non-numeric text leaves
                                // 0, so "3600" gives 3600 and "abc" gives 0 with a log line.
                                long tokenExpireTime = 0;
                                if (!TextUtils.isEmpty(expiresIn)) {
                                    try {
                                        tokenExpireTime = Long.parseLong(expiresIn);
                                    } catch (Exception e) {
                                        Log.d(TAG, "expiresIn : " + expiresIn + "::" + e.toString());
                                    }
                                }

                                // The silo id comes from the "toast" IdP info, matching the
                                // "toast" provider that loginByOAuth sends the token to.
                                LncIdpInfo toastLncIDPInfo = LncInfoManager.getIdpInfo("toast");
                                String strSiloId = toastLncIDPInfo.getId();

                                Log.d(TAG, "LoginResult expiresIn : " + expiresIn);

                                OAuthData oauth = OAuthData.createGlobalGameGSquareOAuthData(strSiloId, null, oauthToken, tokenSecret, tokenExpireTime, null);

                                LoginUtil.loginByOAuth(oauth, loginTp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogManager.closeAllProgressDialog();

                            LoginUtil.handleResult(mResultObj);
                        }
                    }
                } else {
                    LoginUtil.handleResult(HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin"));
                }
            }
        };

        // Run the token request on a worker thread
        HSPThreadPoolManager.execute(runnable);
    }

    /**
     * Dispatches by login type: LOGIN logs in, MAPPING maps with overwrite "N", and anything else
     * maps with overwrite "Y"; each response goes to handleResult.
     */
    public static void loginByOAuth(final OAuthData oauth, final LoginType loginTp) {
        if(loginTp.getValue() == LoginType.LOGIN.getValue()) {
            HSPLoginService.loginByOAuth("toast", oauth, new HSPResHandler() {
                public void onReceive(Object context, HSPResult r, byte[] recData) {
                    Log.d(TAG, "loginByOAuth result : " + r);

                    LoginUtil.handleResult(r);
                }
            });
        } else if(loginTp.getValue() == LoginType.MAPPING.getValue()) {
            HSPLoginService.mapByOAuth("toast", oauth, "N", new HSPResHandler() {
                public void onReceive(Object context, HSPResult r, byte[] recData) {
                    Log.d(TAG, "mapByOAuth result : " + r);

                    LoginUtil.handleResult(r);
                }
            });
        } else { // OVERWRITE_MAPPING.getValue()
            HSPLoginService.mapByOAuth("toast", oauth, "Y", new HSPResHandler() {
                public void onReceive(Object context, HSPResult r, byte[] recData) {
                    Log.d(TAG, "mapByOAuth result : " + r);

                    LoginUtil.handleResult(r);
                }
            });
        }
    }

    /**
     * Ends a login attempt: notifies the stored callback, clears the login-processing flag and
     * closes progress dialogs before acting on the result.
     */
    public static void handleResult(HSPResult r) {
        Log.d(TAG, "handleResult : ");

        if(mOAuthLoginCB != null) {
            mOAuthLoginCB.onOAuthLoginListener();
        }

        LoginService.getLoginService().setIsLoginProcessing(false);

        DialogManager.closeAllProgressDialog();

        // Success marks the welcome login and closes all views.
        if (r.isSuccess()) {
            HSPLoginService.setWelcomeLogin(true);
            HSPUiLauncher.getInstance().closeAllView();
        } else {
            // Failures close all views silently on the one-build type or for these two result
            // codes; other failures show an error alert and close all views once it is dismissed.
            if ((HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) || (r.getCode() == -2130706321) || (r.getCode() == 1310831)) {
                HSPUiLauncher.getInstance().closeAllView();
            } else {
                HSPResultUtil.showErrorAlertDialog(r, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                });
            }
        }
    }

    public static GGLoginResultType getLoginResultType() {
        return ggloginResultType;
    }

    public static void setGGLoginResultType(GGLoginResultType resultType) {
        Log.d(TAG,"setLoginResultType : " + resultType);

        ggloginResultType = resultType;
    }
}
