/*
 * Shows a failed HSPResult in an alert with a single OK button, titled by the app's
 * hsp.common.error.title string and worded by the result's toString.
 */
package com.ixrorio.hsp.util;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class HSPResultUtil {
    public static void showErrorAlertDialog(HSPResult result) {
        // No click listener is passed on.
        showErrorAlertDialog(result, null);
    }

    public static void showErrorAlertDialog(HSPResult result, DialogInterface.OnClickListener listener) {
        DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.common.error.title"), result.toString(), listener);
    }
}
