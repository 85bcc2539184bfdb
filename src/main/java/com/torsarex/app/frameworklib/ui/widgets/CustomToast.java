/*
 * A centered toast with a custom layout whose message block animates in each time it is shown.
 * showMessage sets the text and duration and shows the toast, but only while screenFront is true.
 * The host toggles that flag by calling onResume and onPause.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.frameworklib.R;

/**
 * toast提示
 */
public class CustomToast extends Toast {

    Handler mHandler = new Handler();
    Context mContext;// 上下文
    TextView textMsgTitle;
    boolean screenFront = true;
    View relMsgLayout;

    public CustomToast(Context context) {
        super(context);
        mContext = context;
        init();
    }


    private void init() {

        setGravity(Gravity.CENTER, 0, 0);
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_toast_custom, null);
        textMsgTitle = v.findViewById(R.id.textMsgTitle);
        relMsgLayout = v.findViewById(R.id.relMsgLayout);
        // The message block stays hidden until the first showMessage makes it visible.
        relMsgLayout.setVisibility(View.GONE);
        setView(v);
    }

    public void onResume() {
        screenFront = true;
    }

    public void onPause() {
        screenFront = false;
    }


    public void showMessage(String title, int duration) {
        // While the host is paused, messages are dropped rather than queued.
        if (screenFront) {
            // A null title leaves the previous text in place.
            if (title != null) {
                textMsgTitle.setVisibility(View.VISIBLE);
                textMsgTitle.setText(title);
            }
            relMsgLayout.setVisibility(View.VISIBLE);
            setDuration(duration);
            show();
        }
    }

    public void showMessage(int resId_message, int duration) {
        String title = null;
        // A resource id of 0 or less gives a null title, so the toast shows whatever text it held
        // before.
        if (resId_message > 0) title = mContext.getString(resId_message);
        showMessage(title, duration);
    }

    @Override
    public void show() {

        super.show();
        // Pop-in effect: over 200 ms the block shrinks from 110% to full size while sliding from
        // 10 pixels up and to the left into place.
        ScaleAnimation mTransformation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f);
        TranslateAnimation mTranslate = new TranslateAnimation(-10, 0, -10, 0);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mTransformation);
        mAnimationSet.addAnimation(mTranslate);
        mAnimationSet.setDuration(200);

        relMsgLayout.startAnimation(mAnimationSet);
    }
}
