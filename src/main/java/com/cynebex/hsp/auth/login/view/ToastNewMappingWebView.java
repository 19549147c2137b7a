/*
 * Links an account to the "toast" identity provider through OAuth inside a web view. It is built
 * like the login variant: the constructor sets mChannelId from that provider's info. loginByOAuth
 * calls HSPLoginService.mapByOAuth instead, passing the inherited mOverwriteYN flag, and hands the
 * result to handleResult.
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
 * 토스트 OAuth 계정 매핑 처리 웹뷰
 * 
 */
public final class ToastNewMappingWebView extends ToastWebView{

	private static final String TAG = "ToastNewMappingWebView";
	
	public ToastNewMappingWebView(HSPUiUri viewURI) {
		super(viewURI);
		LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("toast");
		mChannelId = idpInfo.getId();
	}

	@Override
	protected void loginByOAuth(OAuthData oAuthData) {
		Log.d(TAG, "mOverwriteYN : " + mOverwriteYN);
		
		// mOverwriteYN is read at call time and passed through unchanged, so whatever value the
		// base view holds when this runs is what mapByOAuth receives.
		HSPLoginService.mapByOAuth("toast", oAuthData, mOverwriteYN, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] recData) {
				Log.d(TAG, "mapByOAuth result : " + result);

				ToastNewMappingWebView.this.handleResult(result);
			}
		});
	}

}
