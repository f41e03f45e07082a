/*
 * Drives PullRefreshAndLoadMoreHelper in a Robolectric activity, with a MultiStateView wrapped
 * around a RecyclerView and an adapter that shows one TextView per string. The listener records
 * each page the helper asks for. After each loadingSuccess the view is laid out and the main
 * looper drained, so the load-more footer binds and can ask for the next page. Pages that bring
 * rows lead to another request. An empty page stops the requests and leaves a no-more footer after
 * the rows.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshAndLoadMoreHelperTest {

    @Test
    public void asksForTheNextPageUntilAPageComesBackEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiStateView multiStateView = new MultiStateView(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        multiStateView.addView(recyclerView);
        activity.setContentView(multiStateView);
        TextAdapter adapter = new TextAdapter(activity);
        final List<Integer> asked = new ArrayList<>();
        PullRefreshAndLoadMoreHelper<String> helper = new PullRefreshAndLoadMoreHelper<>(activity, recyclerView, adapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        asked.add(page);
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        return true;
                    }
                });
        // Links the first-load and failure states to the multi-state view, which loadingStart(1)
        // then switches to loading.
        helper.setFirstLoadingAndFailViewDefault(multiStateView);
        // Laying out this footer row is what leads to the next page request, as the asked list
        // shows below.
        helper.addLoadMoreView();

        helper.loadingStart(1);
        assertEquals(View.VISIBLE, multiStateView.getView(MultiStateView.VIEW_STATE_LOADING).getVisibility());
        // Page 1 succeeds and the list becomes visible. Laying it out binds the footer, which asks
        // for page 2.
        helper.loadingSuccess(Arrays.asList("a", "b"), 1);
        layout(recyclerView);
        assertEquals(View.VISIBLE, recyclerView.getVisibility());
        assertEquals(Arrays.asList(1, 2), asked);

        // Page 2 brings one row, so the footer asks once more, for page 3.
        helper.loadingSuccess(Collections.singletonList("c"), 2);
        layout(recyclerView);
        assertEquals(Arrays.asList(1, 2, 3), asked);

        // An empty page 3 asks for nothing further and adds no rows.
        helper.loadingSuccess(Collections.<String>emptyList(), 3);
        layout(recyclerView);
        assertEquals(Arrays.asList(1, 2, 3), asked);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getList());
        // Child 3 comes after the rows a, b and c, so it is the footer, now reading 没有更多了.
        assertEquals("没有更多了", ((TextView) recyclerView.getChildAt(3)).getText().toString());
    }

    private void layout(RecyclerView recyclerView) {
        // A fixed 1080 by 1920 size is large enough for all the rows and the footer to be attached
        // as children.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        // Runs the work posted to the main thread during layout before the assertions read asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A minimal adapter. Each row shows the string at its position in the list the helper fills.
     */
    private static class TextAdapter extends BaseAdapter<String, RecyclerView.ViewHolder> {

        TextAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getList().get(position));
        }
    }
}
