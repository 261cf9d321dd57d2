/*
 * Builds a themed, titleless AlertDialog from a message and one or two labeled buttons, and shows
 * it when show() is called.
 */
package com.zalvavo.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlert {

    private AlertDialog.Builder alertBuilder = null;

    public CustomAlert(Context context, String msg, String button1Txt, DialogInterface.OnClickListener button1Listener) {
        alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        alertBuilder.setTitle("");
        alertBuilder.setMessage(msg);
        // Back and outside touches cannot dismiss it, so it closes only through a button whose
        // listener runs; BaseWebView's JsResult handling depends on this.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(button1Txt, button1Listener);
    }

    public CustomAlert(Context context, String msg, String button1Txt, String button2Txt, DialogInterface.OnClickListener button1Listener, DialogInterface.OnClickListener button2Listener) {
        alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        alertBuilder.setTitle("");
        alertBuilder.setMessage(msg);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(button1Txt, button1Listener);
        alertBuilder.setNegativeButton(button2Txt, button2Listener);
    }

    /**
     * Each call shows a new dialog from the same builder.
     */
    public void show() {
        if (alertBuilder != null)
            alertBuilder.show();
    }
}
