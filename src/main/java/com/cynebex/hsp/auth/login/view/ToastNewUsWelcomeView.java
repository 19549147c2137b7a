/*
 * Shows a welcome screen with two logins: guest login behind a terms popup and agreement dialog,
 * and Facebook SDK login. The constructor inflates portrait and landscape layouts and wires
 * listeners and theme images on both. onRotate then shows the layout that matches the orientation.
 * A guest result closes all views on success or on two specific failure codes. Facebook results
 * come back through onActivityResult, which forwards them to the active Facebook Session.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPUiTheme;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PopupUtil;
import com.cynebex.hsp.auth.login.LoginUtil;

/**
 * 
 * 접속 페이지. 제공 로그인 서비스: - 페이스북 로그인 - 디바이스 로그인
 * 
 */
public class ToastNewUsWelcomeView extends ContentViewContainer {

	private static final String TAG = "ToastNewUsWelcomeView";
	/**
	 * Zero-length array used only as the monitor for the Facebook button's click handler.
	 */
	private final Object[] lock = new Object[0];

	private final String ALERT_VAL = "toastNewalertVal"; 
	/**
	 * View
	 */
	private final View mPortView;
	private final View mLandView;

	/**
	 * Constructor
	 * 
	 * @param viewURI
	 */
	public ToastNewUsWelcomeView(HSPUiUri viewURI) {
		super(viewURI);

		Log.d(TAG, "ToastNewUsWelcomeView");

		// Cleared first so the flag turns true only after a guest login from this screen succeeds.
		HSPLoginService.setWelcomeLogin(false);
	
		mPortView = ResourceUtil.getLayout("hsp_auth_toast_new_us_welcome_port");
		mLandView = ResourceUtil.getLayout("hsp_auth_toast_new_us_welcome_land");

		// Both layouts are wired once here, so a rotation only swaps the shown view without
		// rewiring.
		setViewListener(mPortView);
		setViewListener(mLandView);

		applyUiTheme();
		// Must run after both layouts are built, because it passes one of them to setView.
		onRotate(DeviceController.getOrientation());
	}

	private void setViewListener(View view) {
		
		// A new terms popup layout is inflated on each call, so each orientation has its own
		// popup.
		View termsUseView = ResourceUtil.getLayout("hsp_auth_toast_new_terms_alert");

		RelativeLayout parentView = (RelativeLayout) view.findViewWithTag("hsp.welcome.main");
		// The popup opens from the guest login button, and its two buttons below decide whether
		// guest login goes ahead.
		PopupUtil.registerPopupWithBtn(parentView, termsUseView, view.findViewWithTag("hsp.auth.welcome.toast.guest.login.btn"));

		termsUseView.findViewWithTag("terms.idlogin").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.closeCurrentView();
			}
		});
		
		termsUseView.findViewWithTag("terms.guestlogin").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Device Login: ");
				PopupUtil.closeCurrentView();
				// Guest login starts only when the terms dialog reports agreement; a false result
				// leaves the screen unchanged.
				HSPUtil.alertViewWithToastTerms(ResourceUtil.getActivity(), new HSPUtil.HSPAlertViewWithToastTermsCB() {
					@Override
					public void onCheckResult(Boolean agreeTrueFalse) {
						if (agreeTrueFalse) {
							guestLogin();
						}
					}
				});
			}
		});
		
		// Facebook Login button
		LinearLayout facebookLogin = (LinearLayout)view.findViewWithTag("hsp.auth.welcome.facebook.login.btn");
		facebookLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				synchronized (lock) {
					Log.d(TAG, "Facebook Login: ");
					// The login finishes asynchronously, and its result arrives through
					// onActivityResult.
					LoginUtil.facebookSdkLogin(LoginUtil.LoginType.LOGIN);
				}
			}
		});
	}
	
	@Override
	public void onRotate(int rotation) {
		// Any value other than portrait, including an undefined orientation, shows the landscape
		// layout.
		if (rotation == Configuration.ORIENTATION_PORTRAIT) {
			setView(mPortView);
			PopupUtil.rotateEvnt(mPortView);
		} else {
			setView(mLandView);
			PopupUtil.rotateEvnt(mLandView);
		}
	}


	/**
	 * guest login
	 * 
	 */
	private void guestLogin() {
		DialogManager.showProgressDialog(false);
		HSPLoginService.guestLogin(new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] recData) {
				DialogManager.closeProgressDialog();
				// A code of 0 sets the welcome-login flag and closes all views. The two listed
				// nonzero codes close all views without setting that flag. Any other code shows an
				// error alert and keeps this screen open for another try.
				if (result.getCode() != 0) {
					Log.e(TAG, "directLogin failed: " + result.getCode());
					
					if (result.getCode() != -2130706321 && result.getCode() != 1310831) {
						HSPResultUtil.showErrorAlertDialog(result);
					}
					else {
						closeAllView();
					}
				}
				else {
					HSPLoginService.setWelcomeLogin(true);
					closeAllView();
				}
			}
		});
	}

	/**
	 * 테마 적용
	 */
	private void applyUiTheme() {
		ToastWelcomeViewTheme _theme = new ToastWelcomeViewTheme();

		ImageView welcomeBgPort = (ImageView) mPortView.findViewWithTag("hsp.auth.welcome.bg");
		ImageView welcomeBgLand = (ImageView) mLandView.findViewWithTag("hsp.auth.welcome.bg");

		String bgImagePort = _theme.getBackgroundImagePort();
		if (bgImagePort != null) {
			Drawable drawable = ResourceUtil.getDrawable(bgImagePort);
			// A theme entry that names a missing drawable is skipped, so the layout keeps its
			// default background.
			if (drawable != null) {
				welcomeBgPort.setImageDrawable(drawable);
			}
		}

		String bgImageLand = _theme.getBackgroundImageLand();
		if (bgImageLand != null) {
			Drawable drawable = ResourceUtil.getDrawable(bgImageLand);
			if (drawable != null) {
				welcomeBgLand.setImageDrawable(drawable);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		HSPInternalState.unlock();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Hands the activity result to the Facebook SDK so that a login started by
	    // facebookSdkLogin can complete.
	    Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
	}

	/**
	 * Looks up this screen's portrait and landscape background entries in HSPUiTheme; applyUiTheme
	 * treats a null entry as keeping the layout's default image.
	 */
	private class ToastWelcomeViewTheme {
		private final HSPUiTheme theme;

		ToastWelcomeViewTheme() {
			theme = new HSPUiTheme();
		}

		String getBackgroundImagePort() {
			return theme.getUiThemeItem("TOAST_NEW_US_WELCOME_VIEW_BACKGROUND_IMAGE_PORT");
		}

		String getBackgroundImageLand() {
			return theme.getUiThemeItem("TOAST_NEW_US_WELCOME_VIEW_BACKGROUND_IMAGE_LAND");
		}
		
	}
}
