/*
 * Logs in through the welcome view's Facebook button and checks the outcomes. fb-token-lee logs
 * straight in as member 1002, fb-token-kim passes an agreement web page first, and errors or
 * silence end in alerts. facebookButton() opens the welcome view, taps the button and plays the
 * Facebook dialog with the given token; the dialog's result is handed back to the activity before
 * the test waits on Unity messages. The last test reuses the dialog to map a guest account to a
 * Facebook one.
 */
package com.nhncorp.caramel;

import static com.nhncorp.caramel.WelcomeTest.LOGGED_IN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.view.ToastNewLoginWebView;
import com.ixrorio.hsp.HSPCore;
import com.lanrolin.a1plugin.A1Activity;
import com.lanrolin.a1plugin.A1Plugin;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class FacebookTest extends Host {

    private void facebookButton(String token) {
        welcome();
        click("hsp.auth.welcome.toast.facebook.login.btn");
        facebookDialog(token);
    }

    @Test
    public void facebookButtonLogsInThroughTokenLogin() throws Exception {
        facebookButton("fb-token-lee");
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(top());
        assertEquals(1002, HSPCore.getInstance().getMemberNo());
        assertEquals("fb-token-lee", HSPCore.getInstance().getOAuthAccessToken());
    }

    @Test
    public void tokenLoginRedirectsToAgreementFirst() throws Exception {
        facebookButton("fb-token-kim");
        waitFor(() -> top() instanceof ToastNewLoginWebView);
        browse();
        waitFor(() -> unity().contains(LOGGED_IN));
        assertEquals(2001, HSPCore.getInstance().getMemberNo());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void toastTypeGameLogsInOnTheTokenLoginPage() throws Exception {
        // meta() must run before facebookButton(), which launches the app.
        meta("HSPToastType", true);
        facebookButton("fb-token-kim");
        assertTrue(shadowOf((WebView) top().getChildAt(0)).getLastLoadedUrl().endsWith("snsToken=fb-token-kim&agreeYn=Y"));
        browse();
        waitFor(() -> unity().contains(LOGGED_IN));
        assertEquals(2001, HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void tokenLoginErrorOrNoAnswerShowsAlert() throws Exception {
        facebookButton("fb-token-unknown");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(top());
        // Answering the alert closes the view and still sends the same Unity message as a login.
        waitFor(() -> unity().contains(LOGGED_IN));

        CaramelActivity.login();
        idle();
        click("hsp.auth.welcome.toast.facebook.login.btn");
        // With the server stopped before the dialog ends, the token login gets no answer and the
        // alert shows 4098.
        server.stop();
        facebookDialog("fb-token-lee");
        assertTrue(shadowOf(alert()).getMessage().toString().contains("4098"));
    }

    @Test
    public void sessionThatFailsToOpenShowsFacebookAlert() throws Exception {
        // A token starting with "?" makes facebookDialog() end on this error query instead of an
        // access-token fragment.
        facebookButton("?error=server_error&error_code=1&error_msg=down");
        assertEquals("Facebook Login", shadowOf(alert()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unity().size() == 1);
        assertNull(top());
    }

    @Test
    public void extraPermissionsAreAskedOnce() throws Exception {
        LoginUtil.addFBReadPermissions(Arrays.asList("user_birthday"));
        facebookButton("fb-token-lee");
        // The extra read permission makes the app start the Facebook login a second time. The
        // check below shows no third login is waiting.
        facebookDialog("fb-token-lee");
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void mappingFailsForAnotherMembersAccountUnlessForced() throws Exception {
        welcome();
        guestLogin(true);
        waitFor(() -> unity().contains(LOGGED_IN));

        A1Activity.requestMappingToAccount();
        facebookDialog("fb-token-lee");
        // Without the flag the mapping reports FAILED, with false it reports 5001, and with true
        // the server moves facebook:lee to member 2001.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unity().contains("Caramel Controller.requestMappingToAccountResponse(FAILED)"));
        A1Plugin.requestMappingToAccount(false);
        facebookDialog("fb-token-lee");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> unity().contains("Caramel Controller.requestMappingToAccountResponse(5001)"));

        A1Plugin.requestMappingToAccount(true);
        facebookDialog("fb-token-lee");
        waitFor(() -> server.state.optJSONObject("accounts").optLong("facebook:lee") == 2001);
        // The sleep and idle let a late message arrive. A size of 3 shows the forced mapping added
        // nothing to the login, FAILED and 5001 messages.
        Thread.sleep(100);
        idle();
        assertEquals(3, unity().size());
    }
}
