/*
 * Shows HSP views full-screen over the activity as a stack, with the newest on top. launch builds
 * a view by reflection and pauses or closes the one below it, and the close methods pop views and
 * notify ViewEventManager. A close sends one event per view with its uri, then a null event when
 * the stack has emptied; HSPCore waits for that null event to report a login or mapping.
 */
package com.ixrorio.hsp.ui;

import android.view.ViewGroup;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;

import java.util.LinkedList;

/**
 * Shows HSP views full-screen over the activity, newest on top. Every call runs on the main
 * looper, in the order made.
 */
public final class HSPUiLauncher {
    private static final String TAG = "HSPUiLauncher";
    private static final HSPUiLauncher sInstance = new HSPUiLauncher();
    /**
     * The last element is the view on top; it is changed only inside runnables posted to the main
     * looper.
     */
    private final LinkedList<ContentViewContainer> mViews = new LinkedList<ContentViewContainer>();

    public static HSPUiLauncher getInstance() {
        return sInstance;
    }

    public ContentViewContainer getCurrentView() {
        return mViews.peekLast();
    }

    /**
     * Builds the uri's view through its (HSPUiUri) constructor; "_closecurrentview" closes the
     * current view first, else the current view pauses under the new one.
     */
    public void launch(final HSPUiUri uri) {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                ContentViewContainer view;
                try {
                    // The class must extend ContentViewContainer and have a public constructor
                    // taking an HSPUiUri. Any failure is logged and leaves the stack unchanged.
                    view = (ContentViewContainer) Class.forName(uri.getClassName()).getConstructor(HSPUiUri.class).newInstance(uri);
                } catch (Exception e) {
                    Log.e(TAG, "cannot launch " + uri.getAction() + ": " + e);
                    return;
                }
                if (!mViews.isEmpty()) {
                    if ("true".equals(uri.getParameter("_closecurrentview"))) {
                        // Closing here sends an event with the closed view's uri but no null
                        // event, because the new view is added right after.
                        close(mViews.getLast());
                    } else {
                        mViews.getLast().onPause();
                    }
                }
                // The new view is added only after the view below it has been handled, so that
                // close cannot remove the new one.
                mViews.add(view);
                ResourceUtil.getActivity().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void closeCurrentView() {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                if (!mViews.isEmpty()) {
                    ContentViewContainer closed = mViews.getLast();
                    close(closed);
                    // The view now on top learns which action closed over it. For example, closing
                    // "auth.login.webview" above "auth.welcome" sets the welcome view's return
                    // action to "auth.login.webview".
                    if (!mViews.isEmpty()) {
                        mViews.getLast().setReturnViewAction(closed.getUri().getAction());
                    }
                }
                // Also fires when the stack was already empty, so a stray close still ends a
                // waiting flow.
                if (mViews.isEmpty()) {
                    ViewEventManager.onCloseView(null);
                }
            }
        });
    }

    public void closeAllView() {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                while (!mViews.isEmpty()) {
                    close(mViews.getLast());
                }
                // Sent even if no view was open.
                ViewEventManager.onCloseView(null);
            }
        });
    }

    private void close(ContentViewContainer view) {
        // The view leaves the stack before onPause and the event run, so listeners see the stack
        // without it.
        mViews.remove(view);
        view.onPause();
        ((ViewGroup) view.getParent()).removeView(view);
        ViewEventManager.onCloseView(view.getUri());
    }
}
