package com.ixrorio.hsp.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that a view closed, with its uri, or with null once every view has closed.
 */
public final class ViewEventManager {

    public interface CloseViewEventListener {
        void onCloseView(HSPUiUri uri);
    }

    private static final List<CloseViewEventListener> sListeners = new CopyOnWriteArrayList<CloseViewEventListener>();

    public static void addCloseViewEventListener(CloseViewEventListener listener) {
        sListeners.add(listener);
    }

    public static boolean removeCloseViewEventListener(CloseViewEventListener listener) {
        return sListeners.remove(listener);
    }

    static void onCloseView(HSPUiUri uri) {
        for (CloseViewEventListener listener : sListeners) {
            listener.onCloseView(uri);
        }
    }
}
