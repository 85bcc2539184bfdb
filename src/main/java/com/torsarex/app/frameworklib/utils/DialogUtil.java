/*
 * Shows sweet-alert style dialogs for one Context: plain messages, retry, confirm, network-error
 * and loading dialogs. Every show method first bails out when the context is not a live Activity.
 * It then dismisses any dialog still showing and puts a new one in the shared field, so this
 * helper keeps at most one of its dialogs on screen. Button callbacks dismiss the dialog before
 * posting the caller's Runnable.
 */
package com.torsarex.app.frameworklib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.ui.widgets.sweetAlert.SweetAlertDialog;

public class DialogUtil {

    Context mContext;
    /**
     * Most recently shown dialog, kept only so that the next show call or closeDialog can dismiss
     * it.
     */
    SweetAlertDialog dialog;
    public DialogUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A context that is not an Activity makes the cast throw; the catch then returns true, so
     * every show method does nothing.
     */
    public boolean isFinishActivity(){
        try {
            Activity act = (Activity)mContext;
            return act.isFinishing();
        }catch (Exception e){
            return true;
        }
    }

    public void showMsgDialog(String title, String msg) {
        if (isFinishActivity())
            return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        if (title != null)
            dialog.setTitleText(title);
        // A null message hides the content text area rather than showing an empty one, and a null
        // title leaves the title unset.
        if (msg == null)
            dialog.showContentText(false);
        else
            dialog.setContentText(msg);

        // The cancel button is hidden here, unlike the retry and confirm dialogs, which set cancel
        // text.
        dialog.showCancelButton(false);
        dialog.show();
    }

    public void showRetryDialog(String title, String msg, final Runnable retry) {
        if (isFinishActivity())
            return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String btn_retry = mContext.getString(R.string.retry);
        String btn_cancel = mContext.getString(R.string.cancel);

        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        if (title != null)
            dialog.setTitleText(title);
        if (msg == null)
            dialog.showContentText(false);
        else
            dialog.setContentText(msg);

        dialog.setConfirmText(btn_retry);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // The runnable is posted to a Handler on the thread running the click, so it runs
                // after this click callback returns and the dismissal has begun.
                new Handler().post(retry);

            }
        });

        dialog.setCancelText(btn_cancel);

        dialog.show();
    }

    public void showNetErrorRetryDialog(final Runnable retry) {
        if (isFinishActivity())
            return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String btn_retry = mContext.getString(R.string.retry);
        String btn_cancel = mContext.getString(R.string.cancel);

        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);

        // Title and message come from string resources; the caller supplies only the retry action.
        dialog.setTitleText(mContext.getString(R.string.net_error_title));

        dialog.setContentText(mContext.getString(R.string.net_error));


        dialog.setConfirmText(btn_retry);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                new Handler().post(retry);

            }
        });

        dialog.setCancelText(btn_cancel);

        dialog.show();
    }

    public void showTokenFailDialog() {
        // No title is set; the message is the token failure string resource.
        showMsgDialog(null, mContext.getString(R.string.token_fail));
    }

    public void showConfirmDialog(String title, String msg,  final Runnable confirmRun) {
        if (isFinishActivity())
            return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String btn_confirm = mContext.getString(R.string.confirm);
        String btn_cancel = mContext.getString(R.string.cancel);

        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        if (title != null)
            dialog.setTitleText(title);
        if (msg == null)
            dialog.showContentText(false);
        else
            dialog.setContentText(msg);

        dialog.setConfirmText(btn_confirm);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                new Handler().post(confirmRun);
            }
        });

        dialog.setCancelText(btn_cancel);

        dialog.show();
    }

    public void closeDialog() {
        // Dismisses the dialog whether or not it is showing; the field keeps the old dialog.
        if(dialog!=null)
        dialog.dismiss();
    }

    public void showLoadingDialog(){
        if (isFinishActivity())
            return;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // No buttons are set here; closeDialog or the next show call dismisses this dialog.
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(mContext.getString(R.string.sweetaLert_dialog_loading));
        dialog.show();
    }
}
