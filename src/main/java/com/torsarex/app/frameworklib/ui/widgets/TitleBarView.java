/*
 * A title bar built from an inflated layout with a back image, a title, right-hand text and a
 * divider line. Its setters pass text, colors, listeners, images and visibility on to those child
 * views.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;

public class TitleBarView extends RelativeLayout {

    View mDivingLine;
    TextView mTxtTitle;
    TextView mTxtRight;
    ImageView mBtnBack;
    Context mContext;// 上下文
    Handler mHandler = new Handler();

    public TitleBarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to the bar itself.
        View view = inflate(mContext, R.layout.layout_titlebar, this);
        mTxtTitle = view.findViewById(R.id.title_text);
        mTxtRight = view.findViewById(R.id.title_right_text);
        mBtnBack = view.findViewById(R.id.title_back);
        mDivingLine = view.findViewById(R.id.diving_line);
    }


    /**
     * The bar must already have layout params, since getLayoutParams returns null before the view
     * is attached to a parent or given params; h is in pixels.
     */
    public void setTitleBarHeight(int h) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
    }

    /**
     * Resolves the string resource through the context and sets it as the title.
     */
    public void setTitleText(int resId_text) {
        setTitleText(mContext.getString(resId_text));
    }

    public void setTitleText(String text) {
        mTxtTitle.setText(text);
    }

    public void setTitleColor(ColorStateList color) {
        mTxtTitle.setTextColor(color);
    }

    public void setRightText(String text, OnClickListener listener) {
        mTxtRight.setText(text);
        // A null listener keeps whatever click listener was set earlier.
        if (listener != null)
            mTxtRight.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mTxtRight.setText(text);
    }

    public void setRightVisibility(int visibility) {
        mTxtRight.setVisibility(visibility);
    }

    public void setBackImageView(int resId) {
        mBtnBack.setImageResource(resId);
    }

    public void setOnBackListener(OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setBackVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    /**
     * Logs the current right-hand text under the tag "click edit" before returning it.
     */
    public String getRightText() {
        Log.i("click edit", mTxtRight.getText().toString());
        return mTxtRight.getText().toString();
    }

    public void setDivingLineVisibility(int visibility) {
        mDivingLine.setVisibility(visibility);
    }

}
