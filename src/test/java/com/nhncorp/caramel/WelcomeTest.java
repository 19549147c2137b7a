package com.nhncorp.caramel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cynebex.hsp.auth.login.view.ToastNewUsWelcomeView;
import com.cynebex.hsp.auth.login.view.ToastNewWelcomeView;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.PopupUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeTest extends Host {
    private static final String LOGGED_IN = "Caramel Controller.FinishNomad(##$$!!!!!0)";

    @Test
    public void krGuestLoginThroughTermsCompletesToUnity() throws Exception {
        launch();
        CaramelActivity.login();
        idle();
        assertTrue(top() instanceof ToastNewWelcomeView);

        click("hsp.auth.welcome.toast.guest.login.btn");
        assertTrue(PopupUtil.getCurrentView().isShowing());
        popup("terms.idlogin").performClick();
        assertNull(PopupUtil.getCurrentView());

        click("hsp.auth.welcome.toast.guest.login.btn");
        popup("terms.guestlogin").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> unity().contains(LOGGED_IN));
        assertNull(top());
        assertEquals(2001, HSPCore.getInstance().getMemberNo());
    }
}
