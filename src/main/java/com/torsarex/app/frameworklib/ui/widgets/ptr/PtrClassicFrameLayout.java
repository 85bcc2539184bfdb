/*
 * Pull-to-refresh layout that installs a plain 50dp TextView header as both the header view and a
 * UI handler. The header only changes its text in response to PtrFrameLayout's callbacks: the pull
 * prompt on reset and prepare, refreshing on begin and complete on finish. While the finger drags
 * in PREPARE it switches to release-to-refresh once the pull reaches the header height.
 */
package com.torsarex.app.frameworklib.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.utils.DensityUtils;
import com.torsarex.app.frameworklib.ui.widgets.ptr.indicator.PtrIndicator;

/**
 * 带文字头部的下拉刷新容器
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ClassicHeader header = new ClassicHeader(context);
        setHeaderView(header);
        // The header must also be registered as a UI handler, or its text would never change.
        addPtrUIHandler(header);
    }

    static class ClassicHeader extends TextView implements PtrUIHandler {

        public ClassicHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setHeight(DensityUtils.dip2px(context, 50));
            setText(R.string.ptr_pull_down);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            setText(R.string.ptr_pull_down);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            setText(R.string.ptr_pull_down);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            setText(R.string.ptr_refreshing);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            setText(R.string.ptr_refresh_complete);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            // Only finger-driven moves in PREPARE change the prompt; moves made by moveTo after
            // release pass underTouch as false and leave the text alone.
            if (isUnderTouch && status == PTR_STATUS_PREPARE) {
                setText(ptrIndicator.isOverOffsetToRefresh() ? R.string.ptr_release_to_refresh : R.string.ptr_pull_down);
            }
        }
    }
}
