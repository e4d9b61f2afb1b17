package com.vallator.common.view.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallator.common.view.base.adapter.BaseListDataRecyclerViewAdapter;
import com.vallator.common.view.base.adapter.IListAdapter;
import com.vallator.common.view.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.vallator.common.view.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.vallator.common.view.App.class)
public class BaseRefreshRecyclerActivityTest {

    static class RowAdapter extends BaseListDataRecyclerViewAdapter<String> {
        RowAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerViewHolder<String> getViewHolder(int viewType) {
            return new RowHolder(context);
        }

        class RowHolder extends BaseRecyclerViewHolder<String> {
            TextView text;

            RowHolder(Context context) {
                super(context);
            }

            @Override
            protected int layoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected void initView() {
                text = itemView.findViewById(android.R.id.text1);
            }

            @Override
            protected void initListener() {
                text.setOnClickListener(v -> onItemChildViewClick(v, 7, getItem(getAdapterPosition())));
            }

            @Override
            protected void update(String data) {
                text.setText(data);
            }
        }
    }

    public static class ListActivity extends BaseRefreshRecyclerActivity<String> {
        final List<Integer> pages = new ArrayList<>();
        final List<Object> clicks = new ArrayList<>();
        RecyclerView list;
        RowAdapter adapter;

        @Override
        protected int getLayoutID() {
            return 0;
        }

        @Override
        protected View getLayoutView() {
            PtrFrameLayout refresh = new PtrFrameLayout(this);
            refresh.setTag("refreshFrameLayout");
            list = new RecyclerView(this);
            list.setTag("contentView");
            list.setLayoutManager(new LinearLayoutManager(this));
            refresh.addView(list);
            return refresh;
        }

        @Override
        protected IListAdapter<String> createAdapter() {
            adapter = new RowAdapter(context);
            return adapter;
        }

        @Override
        protected void onInit() {
            super.onInit();
            // As TodayScheduleActivity does.
            refreshListController.setAutoPullDownRefresh(true);
            refreshListController.setOnRefreshPageListener(pages::add);
        }

        @Override
        protected void initListener() {
            super.initListener();
            adapter.setOnItemChildViewClickListener((childView, position, action, obj) ->
                    clicks.addAll(Arrays.asList(position, action, obj)));
        }
    }

    @Test
    public void firstPageIsAskedForRowsShowAndReportChildClicks() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertEquals(Arrays.asList(1), activity.pages);

        activity.refreshListController.refreshComplete(Arrays.asList("first", "second"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = activity.list.findViewHolderForAdapterPosition(1);
        TextView text = row.itemView.findViewById(android.R.id.text1);
        assertEquals("second", text.getText().toString());
        text.performClick();
        assertEquals(Arrays.asList(1, 7, "second"), activity.clicks);

        activity.refreshListController.refreshBegin();
        activity.refreshListController.refreshComplete(Arrays.asList("only"));
        assertEquals(Arrays.asList(1, 1), activity.pages);
        assertEquals(1, activity.adapter.getItemCount());
    }
}
