/*
 * Shows a welcome screen with four entry points. These are guest login behind a terms popup and
 * agreement dialog, a login web page for provider "neid", a sign-up variant of that page opened
 * from the guide text, and Facebook SDK login. Both orientation layouts are inflated and wired in
 * the constructor, and onRotate shows one of them. mIsProcessing, guarded by lock, is set while a
 * guest login is pending or once the "neid" page has been launched. While it is set, the "neid"
 * and Facebook buttons do nothing. A guest result closes all views on success or on two specific
 * codes, and otherwise shows an error alert.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.ui.view.HSPUiTheme;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PopupUtil;
import com.cynebex.hsp.auth.login.LoginUtil;

import java.util.Map;

/**
 * 
 * 접속 페이지. 제공 로그인 서비스: - 페이코 통합 로그인 - 페이코 가입 - 페이스북 로그인 - 디바이스 로그인
 * 
 */
public class ToastNewWelcomeView extends ContentViewContainer {

	private static final String TAG = "WelcomeView";
	/**
	 * Zero-length array used only as the monitor that guards mIsProcessing across the click
	 * handlers and the guest-login callback.
	 */
	private final Object[] lock = new Object[0];

	private final String ALERT_VAL = "toastNewKrAlertVal"; 
	/**
	 * View
	 */
	private final View mPortView;
	private final View mLandView;

	/**
	 * Processing confirm
	 */
	private boolean mIsProcessing;

	/**
	 * Constructor
	 * 
	 * @param viewURI
	 */
	public ToastNewWelcomeView(HSPUiUri viewURI) {
		super(viewURI);

		Log.d(TAG, "ToastNewWelcomeView");

		// Cleared first so that only a successful guest login from this screen sets the flag.
		HSPLoginService.setWelcomeLogin(false);

		mIsProcessing = false;

		mPortView = ResourceUtil.getLayout("hsp_auth_toast_new_welcome_port");
		mLandView = ResourceUtil.getLayout("hsp_auth_toast_new_welcome_land");

		setViewListener(mPortView);
		// Both layouts are wired once here, so a rotation only swaps which one is shown.
		setViewListener(mLandView);

		applyUiTheme();
		// Needs both layouts built first, because it passes one of them to setView and
		// setOnDismissOfPopup.
		onRotate(DeviceController.getOrientation());
	}

	private void setViewListener(View view) {
		RelativeLayout parentView = (RelativeLayout) view.findViewWithTag("hsp.welcome.main");
		
		View termsAlertView = ResourceUtil.getLayout("hsp_auth_toast_new_terms_alert");
		
		// The terms popup is tied to the guest login button, with a separate popup layout for each
		// orientation.
		PopupUtil.registerPopupWithBtn(parentView, termsAlertView, view.findViewWithTag("hsp.auth.welcome.toast.guest.login.btn"));

		termsAlertView.findViewWithTag("terms.idlogin").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupUtil.closeCurrentView();
			}
		});
		termsAlertView.findViewWithTag("terms.guestlogin").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Device Login: ");
				PopupUtil.closeCurrentView();
				// guestLogin runs only when the terms dialog reports agreement.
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
		
		// Payco login button
		LinearLayout toastPaycoLogin = (LinearLayout) view.findViewWithTag("hsp.auth.welcome.toast.payco.login.btn");
		toastPaycoLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// mIsProcessing is read under the same lock that the guest-login callback writes
				// it with. The page is launched only while the flag is false, and sets it, so a
				// second tap before the launch closes this view launches nothing.
				synchronized (lock) {
					Log.d(TAG, "Payco Login: " + mIsProcessing);
					if (!mIsProcessing) {
						mIsProcessing = true;
						// The page URL comes from AuthPageUrlUtil for "neid" and reaches the
						// "auth.login" view through its "weburl" parameter, together with the
						// provider name.
						HSPUiUri iuri = HSPUiFactory.getUiUri("auth.login");
						final String url = AuthPageUrlUtil.getToastLoginPageUrl("neid");
						iuri.setParameter("weburl",url);
						iuri.setParameter("oAuthProviderName", "neid");
						iuri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(iuri);
					}
				}
			}
		});
		// Facebook Login button
		LinearLayout facebookLogin = (LinearLayout)view.findViewWithTag("hsp.auth.welcome.toast.facebook.login.btn");
		facebookLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				synchronized (lock) {
					Log.d(TAG, "Facebook Login: " + mIsProcessing);
					if (!mIsProcessing) {
						// Checked under lock so Facebook login cannot start while a guest login or
						// the "neid" page is in progress; this path does not set mIsProcessing
						// itself.
						LoginUtil.facebookSdkLogin(LoginUtil.LoginType.LOGIN);
						DialogManager.closeProgressDialog();
					}
				}
			}
		});
		
		// guide text
		TextView paycoJoin = (TextView) view.findViewWithTag("hsp.toast.auth.welcome.playguide.description");
		paycoJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				synchronized (lock) {
						// The URL is built by string concatenation: the configured "toastLoginUrl"
						// base B becomes B + "login.nhn?snsCd=neid&clientId=" + the client id +
						// fixed flags ending in "viewType=app_join". B must therefore already end
						// with its path separator.
						Map<String, Object> loginUrlMap = LncInfoManager.getLoginUrlMap();
						String toastLoginUrl = (String) loginUrlMap.get("toastLoginUrl");
						final String url = toastLoginUrl + "login.nhn?snsCd="+"neid"+"&clientId="+LncInfoManager.getIdpClientId()+"&clientType=OAUTH&svcUrl=&smsAuthInfoYn=Y&viewType=app_join";
						HSPUiUri iuri = HSPUiFactory.getUiUri("auth.login");
						iuri.setParameter("weburl",url);
						iuri.setParameter("oAuthProviderName", "neid");
						iuri.setParameter("_closecurrentview", "true");
						HSPUiLauncher.getInstance().launch(iuri);
				}
			}
		});
	}

	/**
	 * Wires a terms popup with three actions. Its agree button closes the popup and starts guest
	 * login. Each of its two text links dismisses the popup, opens a terms page, and shows the
	 * same popup again once that page closes.
	 */
	private void termsUseSetting(View termsUseView, RelativeLayout parentView) {
		
		termsUseView.findViewWithTag("toast.new.agree").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Guest Login: " + mIsProcessing);
				PopupUtil.closeCurrentView();
				guestLogin();
			}
		});
		termsUseView.findViewWithTag("toast.new.show.tems.text").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindow cur = PopupUtil.getCurrentView();
				cur.dismiss();

				final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.ixrorio");
				uri.setParameter("_gnbShow", "false");
				uri.setParameter("_history", "false");
				uri.setParameter("_closecurrentview", "true");
				
				// Registered before the launch so the close event cannot be missed. It reacts when
				// the closed view is this exact uri object, compared by reference, or when the
				// event carries null. It then removes itself and shows the saved popup again on
				// parentView.
				ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
					@Override
					public void onCloseView(HSPUiUri uuri) {
						if (uuri == null || uuri == uri) {
							Log.d(TAG, "CloseViewEvent.onCloseView: " + uuri);
							
							ViewEventManager.removeCloseViewEventListener(this);
							PopupUtil.showPopupOnCloseEvnt(parentView, cur);
						}
					}
				});
				
				HSPUiLauncher.getInstance().launch(uri);
			}
		});
		termsUseView.findViewWithTag("toast.new.show.personalinfo.collection").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindow cur = PopupUtil.getCurrentView();
				cur.dismiss();

				final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.personal.collection");
				uri.setParameter("_gnbShow", "false");
				uri.setParameter("_history", "false");
				uri.setParameter("_closecurrentview", "true");
				
				// Same pattern as the terms link above, applied to the personal-information
				// collection page.
				ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
					@Override
					public void onCloseView(HSPUiUri uuri) {
						if (uuri == null || uuri == uri) {
							Log.d(TAG, "CloseViewEvent.onCloseView: " + uuri);
							
							ViewEventManager.removeCloseViewEventListener(this);
							PopupUtil.showPopupOnCloseEvnt(parentView, cur);
						}
					}
				});
				
				HSPUiLauncher.getInstance().launch(uri);
			}
		});
	}
	
	@Override
	public void onRotate(int rotation) {
		if (rotation == Configuration.ORIENTATION_PORTRAIT) {
			setView(mPortView);
			PopupUtil.rotateEvnt(mPortView);
			// After each rotation, the popup's dismiss handling is bound again to the layout just
			// shown.
			setOnDismissOfPopup(mPortView);
		} else {
			setView(mLandView);
			PopupUtil.rotateEvnt(mLandView);
			setOnDismissOfPopup(mLandView);
		}
	}

	private void setOnDismissOfPopup(final View view) {
		PopupWindow cur = PopupUtil.getCurrentView();
		// Acts only when a popup is showing and getReturnViewAction names one of the two terms
		// pages, compared ignoring case.
		if (cur != null && cur.isShowing()) {
			String returnView = getReturnViewAction();
			if ("supports.terms.personal.collection".equalsIgnoreCase(returnView) || "supports.terms.ixrorio".equalsIgnoreCase(returnView)) {
				PopupUtil.getCurrentView().setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Dismissing the popup hides the "popup_background" view of the layout
						// captured at rotation time.
						view.findViewWithTag("popup_background").setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * guest login
	 * 
	 */
	private void guestLogin() {
		// Holds the Payco and Facebook buttons until the guest login answers.
		synchronized (lock) {
			mIsProcessing = true;
		}
		DialogManager.showProgressDialog(false);
		HSPLoginService.guestLogin(new HSPResHandler() {

			@Override
			public void onReceive(Object context, HSPResult result,
					byte[] recData) {
				DialogManager.closeProgressDialog();
				// Cleared before the result branches, so the buttons work again however the login
				// ends.
				synchronized (lock) {
					mIsProcessing = false;
				}
				// A code of 0 sets the welcome-login flag and closes all views. The two listed
				// nonzero codes close all views without that flag. Any other code shows an error
				// alert and leaves this screen open.
				if (result.getCode() != 0) {
					Log.e(TAG, "directLogin failed: " + result.getCode());

					if (result.getCode() != -2130706321 && result.getCode() != 1310831) {
						HSPResultUtil.showErrorAlertDialog(result);
					}else{
						closeAllView();
					}
				} else {
					HSPLoginService.setWelcomeLogin(true);
					closeAllView();
				}
			}
		});
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes the result to the active Facebook Session so that a login started from the
	    // Facebook button can complete.
	    Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
	}

	/**
	 * 테마 적용
	 */
	private void applyUiTheme() {
		ToastWelcomeViewTheme _theme = new ToastWelcomeViewTheme();

		ImageView welcomeBgPort = (ImageView) mPortView.findViewWithTag("hsp.auth.welcome.bg");
		ImageView welcomeBgLand = (ImageView) mLandView.findViewWithTag("hsp.auth.welcome.bg");

		String playGuideTextColorStr = _theme.getPlayGuideTextColor();
		if (playGuideTextColorStr != null) {
			// Color.parseColor throws IllegalArgumentException for a value it cannot parse, so the
			// theme entry must be a valid color string such as "#RRGGBB".
			int playGuideTextColor = Color.parseColor(playGuideTextColorStr);

			TextView portPlayGuideText = (TextView) mPortView.findViewWithTag("hsp.toast.auth.welcome.playguide.description");
			TextView landPlayGuideText = (TextView) mLandView.findViewWithTag("hsp.toast.auth.welcome.playguide.description");

			// Both orientations get the same color, so the guide text looks the same after a
			// rotation.
			portPlayGuideText.setTextColor(playGuideTextColor);
			landPlayGuideText.setTextColor(playGuideTextColor);
		}

		String bgImagePort = _theme.getBackgroundImagePort();
		if (bgImagePort != null) {
			// A theme entry that names a missing drawable leaves the layout's default background
			// in place.
			Drawable drawable = ResourceUtil.getDrawable(bgImagePort);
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

	/**
	 * Looks up this screen's background and guide-text color entries in HSPUiTheme; applyUiTheme
	 * treats a null entry as keeping the layout's defaults.
	 */
	private class ToastWelcomeViewTheme {
		private final HSPUiTheme theme;

		ToastWelcomeViewTheme() {
			theme = new HSPUiTheme();
		}

		String getBackgroundImagePort() {
			return theme.getUiThemeItem("TOAST_WELCOME_VIEW_BACKGROUND_IMAGE_PORT");
		}

		String getBackgroundImageLand() {
			return theme.getUiThemeItem("TOAST_WELCOME_VIEW_BACKGROUND_IMAGE_LAND");
		}

		String getPlayGuideTextColor() {
			return theme.getUiThemeItem("TOAST_WELCOME_VIEW_PLAYGUIDE_TEXT_COLOR");
		}
	}
}
