/*
 * Drives Facebook app requests from the plugin through the Facebook dialog and checks what reaches
 * Unity. Each test first saves an access token in preferences, so the request runs on a session
 * built from that token. request() then ends the dialog on a chosen fbconnect redirect and returns
 * the dialog page's URL, so the test can check its query.
 */
package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.lanrolin.a1plugin.A1Plugin;

import org.junit.Test;

public class AppRequestTest extends Host {

    private String request(String objectId, String redirect) {
        // The final 7 comes back in each Unity callback, e.g.
        // facebookAppRequestResponseSuccess(7). With the two empty strings, the first test asserts
        // the page has no title= or data=.
        A1Plugin.FacebookAppRequest("Play with me", "5", "", "", objectId, 7);
        idle();
        return dialog(redirect);
    }

    @Test
    public void requestFromTheSavedTokenReportsSuccess() {
        launch();
        PreferenceUtil.savePreference("silos.login.facebook.accesstoken", "fb-token-lee");
        String page = request("obj-1", "fbconnect://success?request=123&to%5B0%5D=5");
        assertEquals("Caramel Controller.facebookAppRequestResponseSuccess(7)", unity().get(0));
        assertEquals("fb-token-lee", Session.getActiveSession().getAccessToken());
        assertTrue(page.contains("action_type=send") && page.contains("object_id=obj-1") && page.contains("to=5"));
        assertFalse(page.contains("title=") || page.contains("data="));
    }

    @Test
    public void cancelledAndFailedRequestsReachUnity() {
        launch();
        PreferenceUtil.savePreference("silos.login.facebook.accesstoken", "fb-token-lee");
        request("", "fbconnect://cancel");
        // A success redirect that carries only to[0] and no request id is still reported as
        // Cancelled.
        request("", "fbconnect://success?to%5B0%5D=5");
        request("", "fbconnect://success?error_code=1&error_msg=down");
        assertEquals("Caramel Controller.facebookAppRequestResponseCancelled(7)", unity().get(0));
        assertEquals("Caramel Controller.facebookAppRequestResponseCancelled(7)", unity().get(1));
        assertEquals("Caramel Controller.facebookAppRequestResponseFailed(7)", unity().get(2));
    }
}
