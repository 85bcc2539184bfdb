/*
 * Callback contract through which a pull-to-refresh layout tells its header UI about each refresh
 * stage and about position changes, with touch state, status byte and indicator.
 */
package com.torsarex.app.frameworklib.ui.widgets.ptr;

import com.torsarex.app.frameworklib.ui.widgets.ptr.indicator.PtrIndicator;

/**
 * 下拉UI状态标识
 *
 */

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);//重置为默认状态

    void onUIRefreshPrepare(PtrFrameLayout frame);//准备刷新

    void onUIRefreshBegin(PtrFrameLayout frame);//开始刷新

    void onUIRefreshComplete(PtrFrameLayout frame);//刷新完成

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);//位置改变

}
