package com.torsarex.app.frameworklib.ui.widgets.ptr;

/**
 * 下拉刷新回调
 */
public interface PtrHandler {

    /** 内容已在顶部时，是否允许下拉 */
    boolean checkCanDoRefresh(PtrFrameLayout frame);

    /** 松手开始刷新，刷新结束后调用frame.refreshComplete() */
    void onRefreshBegin(PtrFrameLayout frame);
}
