/*
 * Abstract activity base. onCreate sets up the context, dialog and toast helpers, registers with
 * EventBus, hands any intent extras to getBundleExtras, sets the layout from
 * getContentViewLayoutID and finally calls initViewsAndEvents, so views can be found there.
 * EventBus events reach onEventMainThread and are routed to onEventComming, whose default finishes
 * the activity on the close-all code. onDestroy undoes the EventBus registration.
 */
package com.torsarex.app.frameworklib.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.eventbus.BaseEventConstants;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.frameworklib.ui.widgets.CustomToast;
import com.torsarex.app.frameworklib.ui.widgets.TitleBarView;
import com.torsarex.app.frameworklib.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的模板：布局、参数、标题栏、EventBus事件、对话框和toast
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected DialogUtil mDialog;
    protected CustomToast mToast;
    /**
     * Bound to the looper of the thread that constructs the activity.
     */
    protected Handler mHandler = new Handler();
    protected TitleBarView mTitleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mDialog = new DialogUtil(this);
        mToast = new CustomToast(this);
        EventBus.getDefault().register(this);

        // getBundleExtras is skipped when the intent has no extras, and it runs before
        // setContentView, so no views exist yet inside it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // The layout is set before initViewsAndEvents so that findViewById and $ resolve there.
        setContentView(getContentViewLayoutID());
        initViewsAndEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToast.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mToast.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * EventBus finds this method by its name and delivers on the main thread; it forwards to the
     * overridable hook below.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    /**
     * Subclasses that override this should call super to keep finishing on
     * EVENTCODE_CLOSE_ALL_ACTIVITY, the event posted by the application's signOut.
     */
    protected void onEventComming(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY) {
            finish();
        }
    }

    /**
     * Expects the layout to contain R.id.titleBarView; the back button finishes the activity and
     * is set to GONE when showBack is false.
     */
    protected void initTitleBar(String title, boolean showBack) {
        mTitleBarView = findViewById(R.id.titleBarView);
        mTitleBarView.setTitleText(title);
        mTitleBarView.setBackVisibility(showBack ? View.VISIBLE : View.GONE);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initTitleBar(int titleRes, boolean showBack) {
        initTitleBar(getString(titleRes), showBack);
    }

    /**
     * Generic findViewById shortcut; the result is cast to whatever type the caller assigns it to,
     * so a wrong type fails there with ClassCastException.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * Finds the view, attaches the click listener and returns the view.
     */
    protected <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        view.setOnClickListener(listener);
        return view;
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initViewsAndEvents();
}
