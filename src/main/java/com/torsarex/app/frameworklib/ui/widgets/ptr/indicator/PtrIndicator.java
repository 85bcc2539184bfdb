/*
 * Holds the pull distance in pixels and the header height that serves as the refresh threshold; a
 * distance above 0 counts as pulled, and one of at least the header height is enough to refresh.
 */
package com.torsarex.app.frameworklib.ui.widgets.ptr.indicator;

/**
 * 下拉位置：当前的下拉距离，以及刷新所需的距离（头部高度）
 */
public class PtrIndicator {

    private int mCurrentPos = 0;
    private int mHeaderHeight;

    public void setCurrentPos(int current) {
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > 0;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mHeaderHeight;
    }
}
