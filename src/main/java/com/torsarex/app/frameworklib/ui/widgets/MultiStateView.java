/*
 * FrameLayout that shows one of four child views at a time, chosen by mViewState. The constructor
 * inflates the error, empty and loading views; any other child added, normally from XML, becomes
 * the content view through the addView override. Every addView and every setViewState re-runs
 * setView, which makes the current state's view VISIBLE and hides the others with GONE.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torsarex.app.frameworklib.R;

/**
 * 多状态视图：内容（XML里的子视图）、错误（含R.id.retry）、空、加载中，同一时间只显示一个
 */
public class MultiStateView extends FrameLayout {

    /**
     * setView loops from CONTENT to LOADING over these values, so they must stay consecutive.
     */
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private View mErrorView;
    private View mEmptyView;
    private View mLoadingView;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mErrorView = inflater.inflate(R.layout.layout_multistate_error, this, false);
        mEmptyView = inflater.inflate(R.layout.layout_multistate_empty, this, false);
        mLoadingView = inflater.inflate(R.layout.layout_multistate_loading, this, false);
        // All three views are inflated before any is added, so the identity check in the
        // overridden addView, which the one-argument addView reaches, already recognizes them.
        addView(mErrorView);
        addView(mEmptyView);
        addView(mLoadingView);
        setView();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The built-in views are excluded by identity. If several other children are added, the
        // last one becomes the content view and earlier ones keep whatever visibility they had.
        if (child != mErrorView && child != mEmptyView && child != mLoadingView) {
            mContentView = child;
        }
        super.addView(child, index, params);
        setView();
    }

    /**
     * Any unknown state falls through to the content view, which is null until a content child is
     * added.
     */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_ERROR:
                return mErrorView;
            case VIEW_STATE_EMPTY:
                return mEmptyView;
            case VIEW_STATE_LOADING:
                return mLoadingView;
            default:
                return mContentView;
        }
    }

    public void setViewState(int state) {
        mViewState = state;
        setView();
    }

    private void setView() {
        for (int s = VIEW_STATE_CONTENT; s <= VIEW_STATE_LOADING; s++) {
            View v = getView(s);
            // Skips the content view while it is still null.
            if (v != null) {
                v.setVisibility(s == mViewState ? View.VISIBLE : View.GONE);
            }
        }
    }
}
