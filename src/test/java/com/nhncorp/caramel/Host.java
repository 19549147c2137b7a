/*
 * Sets up and tears down each test and gives the tests the helpers they drive the app with.
 * Subclasses share the server and activity fields; launch() must run before facebookDialog(),
 * which reads the started activity from it. Helpers run the main looper with idle() after each
 * action, so posted UI work finishes before a check. waitFor() polls for work finished on other
 * threads. Unity messages and other app output are read back from Robolectric's log, which
 * startHost() clears.
 */
package com.nhncorp.caramel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;

/**
 * The host's part, which Android does and Robolectric does not: the platform stand-in runs, the
 * app holds INTERNET and a signature, and a browser follows the login pages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * A new server for each test; tests read and edit its state to steer and check its answers.
     */
    protected PlatformServer server;
    /**
     * Set only by launch(); null until then.
     */
    protected CaramelActivity activity;

    @Before
    public void startHost() throws Exception {
        server = new PlatformServer(18480);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Edits the mutable package info Robolectric hands out, so the package manager returns
        // this signature to the app.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] { new Signature("30820100") };
        // The UI launcher, the internal state and the Facebook session are reached through static
        // accessors and outlive a test, so what the last test left is cleared here.
        HSPUiLauncher.getInstance().closeAllView();
        idle();
        HSPInternalState.unlock();
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        // Clearing the log lets unity() and the Caramel log start empty, so tests can index
        // messages from 0.
        ShadowLog.clear();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected void launch() {
        activity = Robolectric.buildActivity(CaramelActivity.class).setup().get();
    }

    /** Opens the welcome view as Unity does at start. */
    protected void welcome() {
        launch();
        CaramelActivity.login();
        idle();
    }

    protected void guestLogin(boolean agree) throws InterruptedException {
        click("hsp.auth.welcome.toast.guest.login.btn");
        popup("terms.guestlogin").performClick();
        answer(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, running the looper each time
        // so callbacks posted from background threads run. The condition is checked once more
        // before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Messages sent to Unity. */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        // The list keeps the order in which the messages were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void meta(String name, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Any value that is not a Boolean is cast to String, so other types throw
        // ClassCastException. The bundle is changed in place.
        if (value instanceof Boolean) {
            metaData.putBoolean(name, (Boolean) value);
        } else {
            metaData.putString(name, (String) value);
        }
    }

    /** Waits for an alert that is not a progress dialog. */
    protected static AlertDialog alert() throws InterruptedException {
        // ProgressDialog is also an AlertDialog, so this check skips spinners shown during a
        // request; the latest dialog must also still be showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void answer(int button) throws InterruptedException {
        alert().getButton(button).performClick();
        idle();
    }

    protected static ContentViewContainer top() {
        return HSPUiLauncher.getInstance().getCurrentView();
    }

    protected static void click(String tag) {
        // Throws NullPointerException when no view is open or no view has the tag.
        top().findViewWithTag(tag).performClick();
        idle();
    }

    /** Plays the browser: follows the web view's page to its last redirect, then ends the page there. */
    protected static void browse() throws Exception {
        WebView web = (WebView) top().getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // Requests each URL with redirects off and follows 302 Location headers until a response
        // is not a 302, so url ends as the last URL requested. E.g. a login page that redirects
        // once to a done URL leaves url at that done URL.
        for (String next = url; next != null; ) {
            url = next;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            next = conn.getResponseCode() == 302 ? conn.getHeaderField("Location") : null;
        }
        // The web view itself loads nothing here; telling its client the page finished is what
        // lets the app act on the final URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Plays the user on Facebook's dialog, which ends on a redirect carrying the token, or the "?" answer given. */
    protected void facebookDialog(String token) {
        // The Facebook login activity the app started for a result. If nothing was started this is
        // null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started.intent);
        // The calling package is set before setup(), so it is in place when the login activity is
        // created.
        shadowOf(login.get()).setCallingPackage(activity.getPackageName());
        login.setup();
        dialog("fbconnect://success" + (token.startsWith("?") ? token : "#access_token=" + token + "&expires_in=3600"));
        // Hands the login activity's result back to the app, then runs the looper so the app
        // handles it.
        shadowOf(activity).receiveResult(started.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        idle();
    }

    /** Ends the page of the Facebook dialog showing on the given redirect; returns the page's URL. */
    protected static String dialog(String redirect) {
        // Only the latest dialog is searched, so the Facebook dialog must be the one shown last.
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // Calling shouldOverrideUrlLoading acts as the page navigating to the redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself counts, the first match in child order wins, and the
        // result is null if nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static View popup(String tag) {
        return com.ixrorio.hsp.util.PopupUtil.getCurrentView().getContentView().findViewWithTag(tag);
    }
}
