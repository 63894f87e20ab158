package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {
    /**
     * A two-button alert; ok runs the listener with its button, cancel only closes it.
     */
    public static Dialog mch_alert_msg(Context context, String title, String message, Context appContext,
                                       String ok, String cancel, final View.OnClickListener listener) {
        // Returns the dialog unshown, so the caller must call show. The title, message and button
        // texts are used as given.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the positive button's constant here, so getButton hands the
                        // listener that Button view rather than the dialog. The dialog then closes
                        // as usual for an alert button.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(cancel, null)
                .create();
    }
}
