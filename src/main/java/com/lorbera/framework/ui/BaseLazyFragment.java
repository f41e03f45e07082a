/*
 * Base fragment that inflates its layout, runs initViewsAndEvents once per created view, and maps
 * resume and pause to visibility callbacks. The first onResume after each onViewCreated calls
 * onFirstUserVisible, later resumes call onUserVisible, and every pause calls onUserInvisible.
 */
package com.lorbera.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载页面基类：第一次对用户可见时 onFirstUserVisible，之后每次可见 / 不可见各回调一次。
 * 可见即 resume；放在 ViewPager 里时用只 resume 当前页的适配器（如 ViewPagerClearAdapter）。
 */
public abstract class BaseLazyFragment extends Fragment {

    protected Context mContext;
    private View mContentView;
    private boolean mFirstVisible = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        // A layout ID of 0 falls back to the superclass result.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = view;
        // Reset on every new view, so a view created again after its old one was destroyed gets
        // onFirstUserVisible again.
        mFirstVisible = true;
        initViewsAndEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onUserInvisible();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Searches the view kept by onViewCreated; calling this before then throws
        // NullPointerException.
        return (T) mContentView.findViewById(id);
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();
}
