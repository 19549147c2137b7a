package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrorio.hsp.HSPCore;

import org.junit.Test;

public class FacebookTest extends Host {
    private static final String LOGGED_IN = "Caramel Controller.FinishNomad(##$$!!!!!0)";

    @Test
    public void facebookButtonLogsInThroughTokenLogin() throws Exception {
        launch();
        CaramelActivity.login();
        idle();
        click("hsp.auth.welcome.toast.facebook.login.btn");
        facebookDialog("fb-token-lee");
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(top());
        assertEquals(1002, HSPCore.getInstance().getMemberNo());
        assertEquals("fb-token-lee", HSPCore.getInstance().getOAuthAccessToken());
    }
}
