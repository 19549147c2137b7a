/*
 * Wraps a WebView with JavaScript enabled, makes it the container's view and loads the uri's
 * weburl parameter. After each page finishes, its URL is checked for an access_token query
 * parameter; when present, an OAuth object built from mChannelId, that token, access_token_secret
 * and expires_in is handed to the subclass's loginByOAuth. handleResult passes results on to
 * LoginUtil.
 */
package com.ixrorio.hsp.ui.view;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Loads the uri's "weburl"; when a page ends on a URL carrying the login token, hands the token on
 * to loginByOAuth.
 */
public abstract class ToastWebView extends ContentViewContainer {
    protected String mChannelId;
    /**
     * Copied from the uri's mappingOverwriteYN parameter in the constructor, so it is null when
     * the uri lacks it.
     */
    protected String mOverwriteYN;

    public ToastWebView(HSPUiUri viewURI) {
        super(viewURI);
        mOverwriteYN = viewURI.getParameter("mappingOverwriteYN");
        WebView webView = new WebView(ResourceUtil.getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String token = uri.getQueryParameter("access_token");
                if (token != null) {
                    // An absent expires_in becomes 0; a value that is not a whole number makes
                    // Long.parseLong throw.
                    String expiresIn = uri.getQueryParameter("expires_in");
                    // mChannelId is read at the moment the token arrives, so it holds whatever
                    // value it has then.
                    loginByOAuth(OAuthData.createGlobalGameGSquareOAuthData(mChannelId, null, token, uri.getQueryParameter("access_token_secret"),
                            expiresIn == null ? 0 : Long.parseLong(expiresIn), null));
                }
            }
        });
        setView(webView);
        webView.loadUrl(viewURI.getParameter("weburl"));
    }

    protected abstract void loginByOAuth(OAuthData oAuthData);

    protected void handleResult(HSPResult result) {
        LoginUtil.handleResult(result);
    }
}
