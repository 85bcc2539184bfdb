/*
 * ViewGroup that places a header directly above a single content child, with both shifted down by
 * the pull distance kept in PtrIndicator. dispatchTouchEvent takes over downward drags when the
 * content cannot scroll further up and the PtrHandler agrees. movePos then moves both views by the
 * finger delta divided by RESISTANCE, moves the status from INIT to PREPARE and back, and notifies
 * every PtrUIHandler. On release, a pull of at least the header height starts a refresh that holds
 * the header open in LOADING until refreshComplete; a shorter pull snaps back to 0.
 */
package com.torsarex.app.frameworklib.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.frameworklib.ui.widgets.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：XML里只包一个内容视图，头部由setHeaderView加入。
 * 内容在顶部时下拉会把头部和内容一起拉下，超过头部高度松手即开始刷新。
 */
public class PtrFrameLayout extends ViewGroup {

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger movement is divided by this, so a 34px drag moves the views 20px.
     */
    private static final float RESISTANCE = 1.7f;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    /**
     * UI handlers are notified in the order they were added.
     */
    private List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private PtrIndicator mPtrIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private float mLastY;
    /**
     * Set once a drag has been taken over, so that the children get a single cancel event and the
     * release is consumed.
     */
    private boolean mPulling;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old header is removed first. mHeaderView is assigned before addView, so the override
     * recognizes the new header and leaves mContent unchanged.
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any child other than the header becomes the content; adding a second one only moves this
        // reference.
        if (child != mHeaderView) {
            mContent = child;
        }
        super.addView(child, index, params);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    /**
     * Each measure pass records the header's measured height as the refresh threshold and forces
     * the content to exactly this layout's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a 150px header and 60px pulled, the header spans -90 to 60 and the content starts
        // at 60.
        int offset = mPtrIndicator.getCurrentPosY();
        if (mHeaderView != null) {
            int top = offset - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), offset);
        }
        if (mContent != null) {
            mContent.layout(0, offset, mContent.getMeasuredWidth(), offset + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Touches pass straight through while loading or when either child is missing, so pulling
        // is disabled during a refresh.
        if (mContent == null || mHeaderView == null || mStatus == PTR_STATUS_LOADING) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            // The down event still reaches the children so taps and scrolls work, while returning
            // true keeps the rest of the gesture coming here.
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                mPulling = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                // dy is the delta since the previous event, because mLastY is updated on every
                // move.
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                boolean pullDown = dy > 0;
                // canScrollVertically(-1) being false means the content is at its top.
                boolean canPull = !mContent.canScrollVertically(-1)
                        && (mPtrHandler == null || mPtrHandler.checkCanDoRefresh(this));
                // Pulling down needs the content at its top. Once the header is out, moving up
                // retracts it before the content can scroll again.
                if ((pullDown && canPull) || (!pullDown && mPtrIndicator.hasLeftStartPosition())) {
                    if (!mPulling) {
                        mPulling = true;
                        // The first intercepted move sends ACTION_CANCEL to the children so they
                        // drop the gesture they began on ACTION_DOWN.
                        sendCancelEvent(e);
                    }
                    // movePos clamps at 0, so pushing up past the start stops there.
                    movePos(dy / RESISTANCE, true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 150px header, a release at 160px starts a refresh and a release at 100px
                // snaps back to 0.
                if (mPtrIndicator.hasLeftStartPosition()) {
                    if (mPtrIndicator.isOverOffsetToRefresh()) {
                        startRefresh();
                    } else {
                        moveTo(0);
                    }
                }
                // A gesture that was taken over is consumed; otherwise the release reaches the
                // children normally.
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void sendCancelEvent(MotionEvent e) {
        // A copy is sent and then recycled, leaving the original event unchanged.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void movePos(float delta, boolean underTouch) {
        // The new position is truncated to an int and clamped at 0; 100 + 5.9 gives 105.
        int to = Math.max(0, (int) (mPtrIndicator.getCurrentPosY() + delta));
        int change = to - mPtrIndicator.getCurrentPosY();
        // A zero change is skipped unless the target is 0, so the reset below can still run when
        // the views are already at the start.
        if (change == 0 && to != 0) {
            return;
        }
        mPtrIndicator.setCurrentPos(to);
        // Leaving the start position while in INIT switches to PREPARE before handlers see the
        // position change.
        if (mStatus == PTR_STATUS_INIT && to > 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        if (mHeaderView != null) {
            // Views are offset by the change instead of laid out again; onLayout applies the same
            // position on the next layout pass.
            mHeaderView.offsetTopAndBottom(change);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, underTouch, mStatus, mPtrIndicator);
        }
        // Reaching 0 resets to INIT unless a refresh is running; after refreshComplete the status
        // is COMPLETE, so the collapse ends here.
        if (to == 0 && mStatus != PTR_STATUS_LOADING && mStatus != PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void moveTo(int pos) {
        movePos(pos - mPtrIndicator.getCurrentPosY(), false);
    }

    private void startRefresh() {
        // The move is reported while still in PREPARE; a pull past the threshold snaps back to
        // exactly the header height.
        moveTo(mPtrIndicator.getHeaderHeight());
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void refreshComplete() {
        // Calls made outside a refresh are ignored, so a second call does nothing.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        moveTo(0);
    }
}
