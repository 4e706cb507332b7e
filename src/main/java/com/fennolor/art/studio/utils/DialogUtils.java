/*
 * Builds and shows an alert dialog in one call and returns it so the caller can dismiss it. Only
 * the positive button gets the caller's listener.
 */
package com.fennolor.art.studio.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Message and confirm dialogs (the listener gets the positive button; withNegative adds Cancel). */
public class DialogUtils {
    public static AlertDialog showDialog(Context context, String title, String message, String positiveText,
                                         boolean cancelable, boolean withNegative,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, listener);
        if (withNegative) {
            // A null listener means Cancel just closes the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // show creates the dialog and displays it at once.
        return builder.show();
    }
}
