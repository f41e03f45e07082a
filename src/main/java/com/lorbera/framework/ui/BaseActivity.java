/*
 * Base for screens. onCreate fills the shared context, toast and dialog helpers, registers the
 * activity with MyActivityManager and the default EventBus, hands intent extras to
 * getBundleExtras, sets the layout and then calls initViewsAndEvents, so subclasses can already
 * use their extras there. onDestroy closes the dialog and undoes both registrations. Bus events
 * reach subclasses through onEventComming on the main thread. The title bar helpers build on each
 * other: each transparent variant calls the plainer one first and then restyles the same view.
 */
package com.lorbera.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.R;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * 页面基类：布局、传参、标题栏、提示、事件
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    public CustomToast mToast;
    protected DialogUtil mDialog;
    protected TitleBarView mTitleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mToast = new CustomToast(this);
        mDialog = new DialogUtil(this);
        MyActivityManager.getInstance().addActivity(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Called only when the intent carries extras, and before the layout is set; without
            // extras subclasses get no call at all.
            getBundleExtras(extras);
        }
        // Registered before initViewsAndEvents, so the screen is already subscribed while its
        // views are being set up.
        EventBus.getDefault().register(this);
        // A layout ID of 0 skips setContentView and leaves the subclass to supply its own view.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        mDialog.closeDialog();
        EventBus.getDefault().unregister(this);
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread for each posted
     * EventCenter.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    protected void onEventComming(EventCenter eventCenter) {
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected abstract void getBundleExtras(Bundle bundle);

    public Context getContext() {
        return this;
    }

    /**
     * Casts to whatever type the caller's variable declares; a wrong type fails with
     * ClassCastException at the caller, and an unknown ID gives null.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    protected <T extends View> T $(int id, View.OnClickListener listener) {
        T view = $(id);
        // Throws NullPointerException when the ID isn't in the current layout.
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * 布局里的 TitleBarView（id 为 titlebar）
     */
    protected void initTitleBar(String title, boolean showBack) {
        // Requires the content view to hold a TitleBarView with this ID; otherwise the calls below
        // throw.
        mTitleBarView = $(R.id.titlebar);
        mTitleBarView.setTitle(title);
        mTitleBarView.setBackVisibility(showBack ? View.VISIBLE : View.GONE);
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts like the system back key, so a subclass that overrides
                // onBackPressed gets the same handling here.
                onBackPressed();
            }
        });
    }

    protected void initTitleBarTransparent(String title, boolean showBack) {
        initTitleBar(title, showBack);
        mTitleBarView.setBackgroundColor(Color.TRANSPARENT);
        mTitleBarView.setDivingLineVisibility(View.GONE);
    }

    protected void initTitleBarTransparentWhite(String title, boolean showBack) {
        initTitleBarTransparent(title, showBack);
        mTitleBarView.setTitleColor(Color.WHITE);
        // Swaps in the white back icon to stay visible on the transparent background set above.
        mTitleBarView.setBackImageView(R.drawable.ic_back_white);
    }
}
