/*
 * Dialog that keeps its title, content, button texts and visibility flags in fields and applies
 * them to the views in updateViews. Setters may be called before show: updateViews returns early
 * until onCreate has found the views, and onCreate calls it last so the stored values appear. The
 * constructor fixes the type. ERROR_TYPE colors the title; PROGRESS_TYPE shows the progress view,
 * hides both buttons and makes the dialog non-cancelable. Clicks go to the matching listener, or
 * dismiss the dialog when none is set.
 */
package com.torsarex.app.frameworklib.ui.widgets.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮；PROGRESS_TYPE只显示加载进度和标题
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int PROGRESS_TYPE = 5;

    private int mAlertType;
    private String mTitleText;
    private String mContentText;
    /**
     * Content shows by default once text is set; showContentText can hide it without clearing the
     * text.
     */
    private boolean mShowContent = true;
    /**
     * The cancel button stays hidden until showCancelButton(true) or setCancelText is called.
     */
    private boolean mShowCancel;
    private String mConfirmText;
    private String mCancelText;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private View mProgressView;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
        // Default button texts come from resources until setConfirmText or setCancelText replaces
        // them.
        mConfirmText = context.getString(R.string.confirm);
        mCancelText = context.getString(R.string.cancel);
        if (alertType == PROGRESS_TYPE) {
            // A non-cancelable dialog is not closed by the back key or by touching outside it.
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_sweet_alert);
        mTitleTextView = findViewById(R.id.sweet_title);
        mContentTextView = findViewById(R.id.sweet_content);
        mConfirmButton = findViewById(R.id.sweet_confirm);
        mCancelButton = findViewById(R.id.sweet_cancel);
        mProgressView = findViewById(R.id.sweet_progress);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        if (mAlertType == ERROR_TYPE) {
            mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.sweet_error_color));
        }
        boolean progress = mAlertType == PROGRESS_TYPE;
        mProgressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        // Only the confirm button is hidden here; updateViews hides the cancel button for the
        // progress type.
        mConfirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        updateViews();
    }

    private void updateViews() {
        // Before onCreate the views are null, so setters only store their values.
        if (mTitleTextView == null) {
            return;
        }
        mTitleTextView.setText(mTitleText);
        // Only a null title or null content hides its view; an empty string still shows it.
        mTitleTextView.setVisibility(mTitleText != null ? View.VISIBLE : View.GONE);
        mContentTextView.setText(mContentText);
        mContentTextView.setVisibility(mShowContent && mContentText != null ? View.VISIBLE : View.GONE);
        mConfirmButton.setText(mConfirmText);
        mCancelButton.setText(mCancelText);
        mCancelButton.setVisibility(mShowCancel && mAlertType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        mTitleText = text;
        updateViews();
    }

    public void setContentText(String text) {
        mContentText = text;
        // Setting content text also shows it again after showContentText(false).
        mShowContent = true;
        updateViews();
    }

    public void showContentText(boolean show) {
        mShowContent = show;
        updateViews();
    }

    public void showCancelButton(boolean show) {
        mShowCancel = show;
        updateViews();
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
        updateViews();
    }

    /**
     * 设置取消文字同时显示取消按钮
     */
    public void setCancelText(String text) {
        mCancelText = text;
        mShowCancel = true;
        updateViews();
    }

    public void setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
    }

    public void setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel; only the two buttons use this
        // listener.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            // When a listener is set, closing the dialog is left to it.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
