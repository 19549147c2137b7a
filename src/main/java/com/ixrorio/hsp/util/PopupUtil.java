/*
 * Keeps one current popup and the parent's view tagged popup_background in static fields. Showing
 * a popup records both and makes the background visible; closing dismisses the popup, hides the
 * background and forgets it; rotateEvnt reshows the same popup on a new parent.
 * registerPopupWithBtn makes a button build a wrap-content popup around a given view on each
 * click.
 */
package com.ixrorio.hsp.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * The popup now showing over a layout, with that layout's popup_background view shown beneath it.
 */
public final class PopupUtil {
    private static PopupWindow sCurrent;
    private static View sBackground;

    public static void registerPopupWithBtn(final RelativeLayout parentView, final View popupView, View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupWindow is made on every click, all around the same popupView.
                showPopupOnCloseEvnt(parentView, new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    public static void showPopupOnCloseEvnt(View parentView, PopupWindow popup) {
        sCurrent = popup;
        // The parent must contain a view tagged popup_background, or the next line is called on
        // null.
        sBackground = parentView.findViewWithTag("popup_background");
        sBackground.setVisibility(View.VISIBLE);
        popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public static PopupWindow getCurrentView() {
        return sCurrent;
    }

    public static void closeCurrentView() {
        if (sCurrent != null) {
            sCurrent.dismiss();
            // sBackground is the one recorded when this popup was shown.
            sBackground.setVisibility(View.GONE);
            sCurrent = null;
        }
    }

    /**
     * Moves a showing popup onto the layout now shown.
     */
    public static void rotateEvnt(View view) {
        if (sCurrent != null && sCurrent.isShowing()) {
            PopupWindow popup = sCurrent;
            // Closing first hides the old background and dismisses the window, so the same window
            // can be shown again on the new parent.
            closeCurrentView();
            showPopupOnCloseEvnt(view, popup);
        }
    }
}
