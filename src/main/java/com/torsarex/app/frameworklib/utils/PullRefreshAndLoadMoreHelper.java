/*
 * Runs paged loading for a RecyclerView: a pull refresh or the retry button asks for page 1,
 * reaching the last row asks for the next page, and the caller's listener fetches the data and
 * answers through loadingSuccess or loadingFail. mLoadingPage tells the answer which page it
 * belongs to, so page 1 replaces the list and later pages append. The optional MultiStateView and
 * PtrFrameLayout are only updated once their add or set method has been called.
 */
package com.torsarex.app.frameworklib.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.ui.adapter.BaseAdapter;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrHandler;

import java.util.List;

/**
 * 列表分页辅助：下拉刷新第1页，滑到底部加载下一页，第1页的加载中、失败（可重试）和空状态
 */
@SuppressWarnings("unchecked")
public class PullRefreshAndLoadMoreHelper<T> {

    Context mContext;
    RecyclerView mRecyclerView;
    BaseAdapter mAdapter;
    OnPullRefreshAndLoadMoreListener mListener;
    PtrFrameLayout mPtrFrame;
    MultiStateView mMultiStateView;

    int mPage = 1;// 已加载到的页
    /**
     * Total pages from the last successful answer; load-more stops once mPage reaches it.
     */
    int mPageCount = 1;
    int mLoadingPage;// 正在加载的页
    /**
     * Set by load, cleared by success, fail or resetView; only the scroll listener checks it.
     */
    boolean isLoading;

    /**
     * Each loadListData call must end in loadingSuccess or loadingFail, else isLoading stays set
     * and no further page loads.
     */
    public interface OnPullRefreshAndLoadMoreListener {
        void loadListData(int page);

        boolean checkCanDoRefresh();
    }

    public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, BaseAdapter adapter, OnPullRefreshAndLoadMoreListener listener) {
        mContext = context;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mListener = listener;
        // addLoadMoreView casts to LinearLayoutManager, so this manager must stay.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void addPullToRefrensh(PtrFrameLayout ptrFrame) {
        mPtrFrame = ptrFrame;
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame) {
                return mListener.checkCanDoRefresh();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Calls load directly, leaving any MultiStateView as it is.
                load(1);
            }
        });
    }

    /**
     * 滑到最后一行时加载下一页
     */
    public void addLoadMoreView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // E.g. mPage 2, mPageCount 3, 40 items, last visible position 39: page 3 is
                // requested once, as isLoading blocks repeats.
                if (!isLoading && mPage < mPageCount && mAdapter.getItemCount() > 0
                        && lm.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    load(mPage + 1);
                }
            }
        });
    }

    public void setFirstLoadingAndFailViewDefault(MultiStateView multiStateView) {
        mMultiStateView = multiStateView;
        // The error layout must contain R.id.retry; retrying goes through loadingStart so an empty
        // list shows loading again.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingStart(1);
            }
        });
    }

    /**
     * 开始加载某页；列表为空时第1页显示加载中
     */
    public void loadingStart(int page) {
        if (page == 1 && mMultiStateView != null && mAdapter.getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        load(page);
    }

    private void load(int page) {
        isLoading = true;
        mLoadingPage = page;
        mListener.loadListData(page);
    }

    /**
     * 第1页替换列表，之后的页追加
     */
    public void loadingSuccess(List<T> list, int pageCount) {
        isLoading = false;
        // mPage moves only on success, so after page 3 fails it stays 2 and the next scroll to the
        // end asks for 3 again.
        mPage = mLoadingPage;
        mPageCount = pageCount;
        if (mLoadingPage == 1) {
            mAdapter.setList(list);
        } else {
            mAdapter.addList(list);
        }
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(mAdapter.getItemCount() == 0 ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * 列表为空时显示错误视图（可重试），否则提示失败信息
     */
    public void loadingFail(String message) {
        isLoading = false;
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        // An empty list shows the error view; with rows on screen, or with no MultiStateView, a
        // toast shows the message.
        if (mMultiStateView != null && mAdapter.getItemCount() == 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        } else {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清空列表，回到第1页
     */
    public void resetView() {
        isLoading = false;
        mPage = 1;
        mPageCount = 1;
        mAdapter.setList(null);
    }
}
