package com.torsarex.app.frameworklib.ui.widgets.ptr.indicator;

/**
 * 下拉位置：当前和上次的下拉距离，以及刷新所需的距离（头部高度）
 */
public class PtrIndicator {

    private int mCurrentPos = 0;
    private int mLastPos = 0;
    private int mHeaderHeight;

    public void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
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
