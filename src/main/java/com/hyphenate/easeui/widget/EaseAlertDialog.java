/*
 * Builds the dialog from ease_alert_dialog with no window title. The constructor stores title,
 * message, bundle, listener and cancel flag, and onCreate applies them to the views. Both buttons
 * go through onResult, which dismisses the dialog before reporting.
 */
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torsarex.app.imlib.R;

/**
 * A message with an OK button, and a cancel button when asked for. The user, when given, hears
 * which button closed the dialog, with the bundle it was built with.
 */
public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private String title;
    private String msg;
    private Bundle bundle;
    private AlertDialogUser user;
    private boolean showCancel;

    public EaseAlertDialog(Context context, int msgId) {
        // Takes the message from a string resource, with no title (so the title view is hidden),
        // no bundle, no listener and no cancel button.
        this(context, null, context.getString(msgId), null, null, false);
    }

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.bundle = bundle;
        this.user = user;
        this.showCancel = showCancel;
        // Touching outside cancels the dialog without going through onResult, so the listener
        // hears nothing.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_alert_dialog);

        TextView titleView = findViewById(R.id.title);
        // A null title hides the view instead of showing it empty.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.alert_message)).setText(msg);
        View cancel = findViewById(R.id.btn_cancel);
        // The cancel listener is set even when the button is hidden, so showing it needs no other
        // change.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(false);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(true);
            }
        });
    }

    private void onResult(boolean confirmed) {
        // Dismissing first means the dialog is closed when the listener runs. The bundle passed
        // back is the one given at construction, which may be null.
        dismiss();
        if (user != null) {
            user.onResult(confirmed, bundle);
        }
    }
}
