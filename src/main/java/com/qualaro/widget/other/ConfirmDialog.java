/*
 * Builds AlertDialogs for messages and confirmations, routing OK to the confirm listener and Back
 * or Cancel to the cancel listener. It also keeps one non-cancelable progress dialog in a static
 * field shared by all callers. The listener fields belong to each ConfirmDialog instance; the
 * progress methods are static and need no instance.
 */
package com.qualaro.widget.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * The app's dialogs: a message with OK (optionally closing the activity), a confirmation with OK
 * and Cancel, and one shared progress spinner. Listeners may be set before or after showing; they
 * are read at click time.
 */
public class ConfirmDialog {

    /**
     * At most one spinner exists; hideProgress closes it from anywhere in the app.
     */
    private static Dialog progress;

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public static void showProgress(Context context) {
        // A spinner that is already showing is closed first, so two calls in a row leave one
        // dialog.
        hideProgress();
        progress = new Dialog(context);
        progress.setContentView(new ProgressBar(context));
        // Back cannot close it; only hideProgress can.
        progress.setCancelable(false);
        progress.show();
    }

    public static void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * One object serves both roles; a later setOnConfirmListener or setOnCancelListener replaces
     * just its half.
     */
    public void setListener(ConfirmDialogListener listener) {
        confirmListener = listener;
        cancelListener = listener;
    }

    public void show(Activity activity, String title, String message) {
        showMessage(activity, title, message, false);
    }

    /**
     * With finishActivity, OK or Back also closes the activity.
     */
    public void showMessage(final Activity activity, String title, String message, final boolean finishActivity) {
        AlertDialog dialog = build(activity, title, message);
        // OK calls only the confirm listener; a dismissal by button does not run the cancel
        // listener.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (d, which) -> {
            if (confirmListener != null) confirmListener.onConfirm();
            if (finishActivity) activity.finish();
        });
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) cancelListener.onCancel();
            if (finishActivity) activity.finish();
        });
        dialog.show();
    }

    public void showConfirm(Activity activity, String title, String message) {
        AlertDialog dialog = build(activity, title, message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (d, which) -> {
            if (confirmListener != null) confirmListener.onConfirm();
        });
        // Cancel calls cancel(), so it runs the same cancel listener as the Back key.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (d, which) -> d.cancel());
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) cancelListener.onCancel();
        });
        dialog.show();
    }

    private AlertDialog build(Activity activity, String title, String message) {
        // The dialog is created but not shown, so callers can add buttons and listeners first.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).create();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface ConfirmDialogListener extends OnConfirmListener, OnCancelListener {
    }
}
