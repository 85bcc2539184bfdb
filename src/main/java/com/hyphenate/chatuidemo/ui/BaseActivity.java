/*
 * Gives the chat screens a context, a custom toast, a dialog helper and a Handler, the last three
 * created with the activity. It passes resume and pause on to the toast and can hide the soft
 * keyboard.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.torsarex.app.frameworklib.ui.widgets.CustomToast;
import com.torsarex.app.frameworklib.utils.DialogUtil;

/**
 * Base of the chat UI screens, which set their own content view in onCreate.
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected CustomToast mToast;
    protected DialogUtil mDialog;
    /**
     * Created as the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mToast and mDialog exist only after this onCreate has run. Subclasses must call
        // super.onCreate before using them, and onResume relies on mToast being set.
        mToast = new CustomToast(this);
        mDialog = new DialogUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToast.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mToast.onPause();
    }

    protected void hideSoftKeyboard() {
        // Skips when the window already asks for the keyboard to be hidden. Also skips when no
        // view has focus, because the window token is taken from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
