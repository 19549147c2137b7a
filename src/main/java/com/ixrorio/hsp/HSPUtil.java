/*
 * Shows a modal terms-agreement dialog on the given activity and passes the user's choice to a
 * callback.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.ui.ResourceUtil;

public final class HSPUtil {

    public interface HSPAlertViewWithToastTermsCB {
        void onCheckResult(Boolean agreeTrueFalse);
    }

    /**
     * Asks the user to agree to the terms; the callback gets true for agree, false for disagree.
     */
    public static void alertViewWithToastTerms(Activity activity, final HSPAlertViewWithToastTermsCB cb) {
        // Both buttons share this listener; which tells them apart, and any button other than the
        // positive one counts as disagree.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.onCheckResult(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // The dialog is built and shown on the calling thread, so call this from the main thread.
        // Because the dialog is not cancelable, it closes only through a button, and the callback
        // runs then.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getString("hsp.auth.terms.alert.title"))
                .setMessage(ResourceUtil.getString("hsp.auth.terms.alert"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString("hsp.common.agree"), listener)
                .setNegativeButton(ResourceUtil.getString("hsp.common.disagree"), listener)
                .show();
    }
}
