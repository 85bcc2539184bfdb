/*
 * Fragment base for lazy loading: the layout is inflated and initViewsAndEvents runs once the view
 * exists, while visibility callbacks are driven by setUserVisibleHint, as a ViewPager does.
 * onActivityCreated marks the fragment prepared and fires onFirstUserVisible if it is already
 * visible. Later hints call onFirstUserVisible once, and after that onUserVisible or
 * onUserInvisible.
 */
package com.torsarex.app.frameworklib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：视图建好后，由setUserVisibleHint（如ViewPager）驱动可见回调
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean isPrepared;
    /**
     * Makes onFirstUserVisible run at most once per fragment instance.
     */
    private boolean isFirstVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint()) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onActivityCreated are dropped here; the visibility they set is
        // picked up by the getUserVisibleHint check in onActivityCreated.
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (!isFirstVisible) {
            onUserInvisible();
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();
}
