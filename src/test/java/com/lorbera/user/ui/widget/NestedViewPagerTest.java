/*
 * Checks how the nested pager hands off a touch. On its last page the pager at first claims the
 * gesture by disallowing the parent's intercept. A first leftward move that no page or list can
 * follow then releases it back. The pager sits in a FrameLayout, so the shadow can report the flag
 * the pager set on its parent.
 */
package com.lorbera.user.ui.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.sx.everymeal.AppTestBase;
import com.sx.everymeal.Views;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NestedViewPagerTest extends AppTestBase {

    @Test
    public void onTheLastPageASidewaysSwipeTheListCannotTakeGoesToTheParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent is a plain FrameLayout, so its shadow records
        // requestDisallowInterceptTouchEvent calls from the pager.
        FrameLayout parent = new FrameLayout(activity);
        NestedViewPager pager = new NestedViewPager(activity);
        // five pages, each a list that scrolls only up and down
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A vertical LinearLayoutManager means the list cannot scroll sideways, so only
                // the pager could take a horizontal move.
                RecyclerView list = new RecyclerView(container.getContext());
                list.setLayoutManager(new LinearLayoutManager(container.getContext()));
                container.addView(list);
                return list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        parent.addView(pager);
        activity.setContentView(parent);
        // Index 4 is the last of the five pages. false skips the scroll animation, so the page is
        // current at once.
        pager.setCurrentItem(4, false);
        // Layout gives the pager and its pages sizes, which the scroll checks depend on.
        Views.layout(activity);

        // the first small move of a swipe to the left
        long now = SystemClock.uptimeMillis();
        // On DOWN the pager asks its parent not to intercept.
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 500, 0));
        assertTrue(shadowOf(parent).getDisallowInterceptTouchEvent());
        // The move is dx = 590 − 600 = −10 against dy = 1, a leftward swipe toward a page that
        // does not exist, so the pager lets the parent intercept again.
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 590, 501, 0));
        assertFalse(shadowOf(parent).getDisallowInterceptTouchEvent());
    }
}
