/*
 * Drives the welcome view's login paths end to end against the platform server. It covers guest
 * login through the terms popup, the PAYCO and play-guide web pages, a rejected web login, account
 * mapping, the US-brand view and rotation. Each test opens the view with welcome() and acts
 * through Host's tap, alert and browse helpers. It then checks the open view, the Unity messages,
 * and the member number or the server's account table.
 */
package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynebex.hsp.auth.login.view.ToastNewLoginWebView;
import com.cynebex.hsp.auth.login.view.ToastNewMappingWebView;
import com.cynebex.hsp.auth.login.view.ToastNewUsWelcomeView;
import com.cynebex.hsp.auth.login.view.ToastNewWelcomeView;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.PopupUtil;

import org.junit.Test;

public class WelcomeTest extends Host {
    /**
     * The Unity message the login tests wait for; FacebookTest and SocialTest import it. Closing
     * the view after a failed login also sends it, as webLoginFailureShowsAlertThenCloses shows.
     */
    static final String LOGGED_IN = "Caramel Controller.FinishNomad(##$$!!!!!0)";

    @Test
    public void krGuestLoginThroughTermsCompletesToUnity() throws Exception {
        welcome();
        assertTrue(top() instanceof ToastNewWelcomeView);
        click("hsp.auth.welcome.toast.guest.login.btn");
        // The guest button opens the terms popup over a visible popup_background, and the
        // terms.idlogin entry closes it.
        assertTrue(PopupUtil.getCurrentView().isShowing());
        assertEquals(View.VISIBLE, top().findViewWithTag("popup_background").getVisibility());
        popup("terms.idlogin").performClick();
        assertNull(PopupUtil.getCurrentView());

        // Declining the terms returns to the welcome view. The sleep lets any close happen before
        // the check.
        guestLogin(false);
        Thread.sleep(200);
        idle();
        assertTrue(top() instanceof ToastNewWelcomeView);

        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(top());
        // The guest login lands on member 2001.
        assertEquals(2001, HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void guestFailureClosesSilentlyOnlyForItsTwoCodes() throws Exception {
        // Sets the device's ANDROID_ID to the key used in guestErrors.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // With error 1310831 the view still closes and Unity gets the login message.
        server.state.getJSONObject("guestErrors").put("dev-1", 1310831);
        welcome();
        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(top());

        // Error 777 instead shows an alert, keeps the welcome view and sends nothing more to
        // Unity.
        server.state.getJSONObject("guestErrors").put("dev-1", 777);
        CaramelActivity.login();
        idle();
        guestLogin(true);
        alert();
        assertTrue(top() instanceof ToastNewWelcomeView);
        assertEquals(1, unity().size());
    }

    @Test
    public void paycoAndPlayGuideOpenLoginPages() throws Exception {
        welcome();
        click("hsp.toast.auth.welcome.playguide.description");
        // The play-guide text opens this exact login page on the server's port.
        assertEquals("http://localhost:18480/login/login.nhn?snsCd=neid&clientId=toast-client&clientType=OAUTH&svcUrl=&smsAuthInfoYn=Y&viewType=app_join",
                shadowOf((WebView) top().getChildAt(0)).getLastLoadedUrl());
        HSPUiLauncher.getInstance().closeCurrentView();
        idle();
        // Closing the page sends exactly one Unity message.
        assertEquals(1, unity().size());

        CaramelActivity.login();
        idle();
        click("hsp.auth.welcome.toast.payco.login.btn");
        assertTrue(top() instanceof ToastNewLoginWebView);
        browse();
        waitFor(() -> unity().size() == 2);
        assertEquals(LOGGED_IN, unity().get(1));
        assertEquals(1001, HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void rotationSwapsLayoutsAndMovesPopup() {
        welcome();
        View port = top().getChildAt(0);
        assertEquals(0xFFFFD54F, ((TextView) port.findViewWithTag("hsp.toast.auth.welcome.playguide.description")).getCurrentTextColor());
        assertTrue(((ImageView) port.findViewWithTag("hsp.auth.welcome.bg")).getDrawable() != null);
        click("hsp.auth.welcome.toast.guest.login.btn");
        // Rotating with the popup open builds a new layout and moves popup_background into it, in
        // the same window.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        View land = top().getChildAt(0);
        assertFalse(land == port);
        assertEquals(View.VISIBLE, land.findViewWithTag("popup_background").getVisibility());
        assertSame(land.getRootView(), land.findViewWithTag("popup_background").getRootView());
        assertTrue(PopupUtil.getCurrentView().isShowing());
    }

    private void rotate(int orientation) {
        // Copies the current configuration so only the orientation differs. onConfigurationChanged
        // is then called directly, since nothing here rotates the device.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        activity.onConfigurationChanged(config);
        idle();
    }

    @Test
    public void usGuestLoginAndRotation() throws Exception {
        // With brand US in the server's state, the welcome view opens as ToastNewUsWelcomeView.
        server.state.put("brand", "US");
        welcome();
        assertTrue(top() instanceof ToastNewUsWelcomeView);
        View port = top().getChildAt(0);
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertFalse(top().getChildAt(0) == port);
        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(top());
    }

    @Test
    public void webLoginFailureShowsAlertThenCloses() throws Exception {
        welcome();
        click("hsp.auth.welcome.toast.payco.login.btn");
        WebView web = (WebView) top().getChildAt(0);
        // Ends the PAYCO page on a done URL whose token the server does not accept, which brings
        // up an alert while the login web view stays open.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:18480/login/done?access_token=forged&access_token_secret=x");
        alert();
        assertTrue(top() instanceof ToastNewLoginWebView);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(top());
        assertEquals(LOGGED_IN, unity().get(0));
    }

    @Test
    public void mappingWebViewMovesAnAccountOnlyWithOverwrite() throws Exception {
        welcome();
        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));
        mapping("N");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Without overwrite, neid:hong stays with member 1001 after the alert. With Y it moves to
        // member 2001 and the view closes.
        assertEquals(1001, server.state.getJSONObject("accounts").getLong("neid:hong"));
        mapping("Y");
        waitFor(() -> top() == null);
        assertEquals(2001, server.state.getJSONObject("accounts").getLong("neid:hong"));
    }

    private void mapping(String overwrite) throws Exception {
        // Launches the mapping web view directly through an auth.mapping URI; mappingOverwriteYN
        // carries N or Y.
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.mapping");
        uri.setParameter("weburl", "http://localhost:18480/login/login.nhn?snsCd=neid&clientId=toast-client");
        uri.setParameter("mappingOverwriteYN", overwrite);
        HSPUiLauncher.getInstance().launch(uri);
        idle();
        assertTrue(top() instanceof ToastNewMappingWebView);
        browse();
    }
}
