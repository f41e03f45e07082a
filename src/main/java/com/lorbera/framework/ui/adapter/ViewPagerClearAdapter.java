/*
 * Pager adapter over a fixed copy of the fragment list, built so only the current page reaches
 * resumed. clear removes from the FragmentManager every fragment this adapter put there; it is
 * meant to run before a new adapter is set on the same pager.
 */
package com.lorbera.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 页面适配器：只有当前页 resume（BaseLazyFragment 据此懒加载）；换数据前 clear 掉旧页面
 */
public class ViewPagerClearAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments;

    public ViewPagerClearAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fm;
        // Copied, so later changes to the caller's list don't change the page count.
        mFragments = new ArrayList<>(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * 从 FragmentManager 移除本适配器建过的页面，新适配器按同样的 tag 就不会取回旧页面
     */
    public void clear(ViewPager viewPager) {
        // A set, so a fragment found both by its tag and as added is removed once; the linked set
        // keeps page order.
        Set<Fragment> added = new LinkedHashSet<>();
        for (int i = 0; i < mFragments.size(); i++) {
            // Builds the tag FragmentPagerAdapter gives the pages it adds, from the pager's ID and
            // getItemId, which defaults to the position.
            Fragment tagged = mFragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + getItemId(i));
            if (tagged != null) {
                added.add(tagged);
            }
            if (mFragments.get(i).isAdded()) {
                added.add(mFragments.get(i));
            }
        }
        if (added.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : added) {
            transaction.remove(fragment);
        }
        // Runs at once and allows state loss, so the old pages are gone before the pager gets its
        // next adapter, even after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss();
    }
}
