/*
 * Builds a yes/no alert dialog in a full-screen style that cannot be cancelled, with callers
 * setting the two button listeners before calling show.
 */
package com.action.hzzq.sporter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.action.hzzq.sporter.R;

public class DialogHelper {
    private AlertDialog.Builder dialog = null;
    private Context mContext;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;

    public DialogHelper(Context context) {
        mContext = context;
        // One builder is kept for the helper's lifetime, and each show call applies the message
        // and buttons to it again.
        dialog = new AlertDialog.Builder(mContext, R.style.FullScreenDialog);
    }

    public void setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        this.negativeClickListener = listener;
    }

    public void show(String message) {
        // The listeners are read here, so they must be set before show; a null listener leaves
        // that button only closing the dialog.
        dialog.setMessage(message).setCancelable(false).setPositiveButton("是", positiveClickListener).setNegativeButton("否", negativeClickListener);
        dialog.create().show();
    }


}
