/*
 * Shows and closes dialogs on the main looper for callers on any thread. Progress dialogs are kept
 * as a stack, so closeProgressDialog dismisses the newest. Each call posts its own runnable, so a
 * close posted after a show from the same thread finds that dialog.
 */
package com.ixrorio.hsp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.core.HSPThreadPoolManager;

import java.util.LinkedList;

/**
 * Progress and alert dialogs, shown from any thread on the main looper.
 */
public final class DialogManager {
    /**
     * Touched only inside posted runnables on the main looper, so it needs no locking.
     */
    private static final LinkedList<ProgressDialog> sProgressDialogs = new LinkedList<ProgressDialog>();

    public static void showProgressDialog(final boolean cancelable) {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = new ProgressDialog(ResourceUtil.getActivity());
                dialog.setCancelable(cancelable);
                dialog.show();
                sProgressDialogs.add(dialog);
            }
        });
    }

    public static void closeProgressDialog() {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                // A close with no open progress dialog does nothing.
                if (!sProgressDialogs.isEmpty()) {
                    sProgressDialogs.removeLast().dismiss();
                }
            }
        });
    }

    public static void closeAllProgressDialog() {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses every open progress dialog, newest first.
                while (!sProgressDialogs.isEmpty()) {
                    sProgressDialogs.removeLast().dismiss();
                }
            }
        });
    }

    public static void showAlertDialogWithOkButton(final String title, final String message, final DialogInterface.OnClickListener listener) {
        HSPThreadPoolManager.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so only the OK button closes it and triggers the
                // listener.
                new AlertDialog.Builder(ResourceUtil.getActivity()).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(ResourceUtil.getString("hsp.common.ok"), listener).show();
            }
        });
    }
}
