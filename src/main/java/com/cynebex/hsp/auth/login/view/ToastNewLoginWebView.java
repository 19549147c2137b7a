/*
 * Runs an OAuth login for the "toast" identity provider inside a web view. The constructor copies
 * that provider's id into the inherited mChannelId. loginByOAuth sends the received OAuth data to
 * HSPLoginService and passes the asynchronous result to the inherited handleResult.
 */
package com.cynebex.hsp.auth.login.view;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.ToastWebView;
import com.ixrorio.hsp.util.Log;

/**
 * 
 * 토스트 OAuth 로그인 처리 웹뷰
 * 
 */
public final class ToastNewLoginWebView extends ToastWebView {

	private static final String TAG = "ToastNewLoginWebView";
	
	public ToastNewLoginWebView(HSPUiUri viewURI) {
		super(viewURI);
		// idpInfo is used without a null check, so the "toast" entry must be available from
		// LncInfoManager when this view is built.
		LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("toast");
		mChannelId = idpInfo.getId();
	}

	@Override
	protected void loginByOAuth(OAuthData oAuthData) {
		HSPLoginService.loginByOAuth("toast", oAuthData, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] recData) {
				Log.d(TAG, "loginByOAuth result : " + result);
				
				// This call runs on the anonymous handler, so the outer view is named explicitly
				// to reach its handleResult.
				ToastNewLoginWebView.this.handleResult(result);
			}
		});
	}

}
