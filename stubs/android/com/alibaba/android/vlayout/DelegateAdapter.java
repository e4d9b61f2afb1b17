/*
 * Stand-in for vlayout (com.alibaba.android.vlayout.DelegateAdapter), written from this app's
 * callers. One RecyclerView adapter showing the items of several sub-adapters one section after
 * the other, in list order. Each sub-adapter brings the LayoutHelper of its section; this adapter
 * sets the VirtualLayoutManager's columns and span sizes from them and draws their gaps, padding,
 * margins and background colours with an item decoration. A change a sub-adapter notifies is
 * passed on at its place in the whole list.
 */
package com.alibaba.android.vlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A sub-adapter: an ordinary RecyclerView adapter that also says how its section is laid out. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager mLayoutManager;
    // true: a sub-adapter's view types are used as they are, so sub-adapters giving the same type
    // share recycled views; false: each sub-adapter's types are kept apart.
    private final boolean mHasConsistItemType;
    private final List<Section> mSections = new ArrayList<>();
    private final SparseArray<Adapter> mTypeOwners = new SparseArray<>();
    private final SparseIntArray mInnerTypes = new SparseIntArray();
    private final List<Long> mTypeKeys = new ArrayList<>();
    private final SectionDecoration mDecoration = new SectionDecoration();
    private RecyclerView mRecyclerView;
    private int mTotal;
    private int mSpanCount = 1;

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        mHasConsistItemType = hasConsistItemType;
        // vlayout's layout manager has each LayoutHelper lay out its own section, with sticky,
        // floating and other kinds of layouts. This stub reads only a helper's column count, gaps,
        // padding, margins and background colour, so every section becomes plain grid rows that
        // share one span count.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Section section = sectionAt(position);
                return section == null ? mSpanCount : mSpanCount / section.helper.mSpanCount;
            }
        });
    }

    public void setAdapters(List<Adapter> adapters) {
        for (Section section : mSections) {
            section.adapter.unregisterAdapterDataObserver(section);
        }
        mSections.clear();
        mTypeOwners.clear();
        mInnerTypes.clear();
        mTypeKeys.clear();
        int spanCount = 1;
        for (Adapter adapter : adapters) {
            Section section = new Section(adapter, adapter.onCreateLayoutHelper());
            mSections.add(section);
            adapter.registerAdapterDataObserver(section);
            spanCount = lcm(spanCount, section.helper.mSpanCount);
        }
        mSpanCount = spanCount;
        mLayoutManager.setSpanCount(spanCount);
        recount();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTotal;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sectionAt(position);
        int inner = section.adapter.getItemViewType(position - section.start);
        if (mHasConsistItemType) {
            // RecyclerView creates a view right after asking the type of its position, so the
            // sub-adapter that last gave this type is the one to create it.
            mTypeOwners.put(inner, section.adapter);
            return inner;
        }
        long key = ((long) mSections.indexOf(section) << 32) | (inner & 0xffffffffL);
        int outer = mTypeKeys.indexOf(key);
        if (outer < 0) {
            mTypeKeys.add(key);
            outer = mTypeKeys.size() - 1;
            mTypeOwners.put(outer, section.adapter);
            mInnerTypes.put(outer, inner);
        }
        return outer;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Adapter owner = mTypeOwners.get(viewType);
        return owner.onCreateViewHolder(parent, mHasConsistItemType ? viewType : mInnerTypes.get(viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        section.adapter.onBindViewHolder(holder, position - section.start);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(mDecoration);
        mRecyclerView = null;
    }

    private void recount() {
        int start = 0;
        for (Section section : mSections) {
            section.start = start;
            section.count = section.adapter.getItemCount();
            start += section.count;
        }
        mTotal = start;
    }

    private Section sectionAt(int position) {
        for (Section section : mSections) {
            if (position >= section.start && position < section.start + section.count) {
                return section;
            }
        }
        return null;
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    // One sub-adapter's place in the whole list; it also hears the sub-adapter's changes.
    private final class Section extends RecyclerView.AdapterDataObserver {
        final Adapter adapter;
        final LayoutHelper helper;
        int start;
        int count;

        Section(Adapter adapter, LayoutHelper helper) {
            this.adapter = adapter;
            this.helper = helper;
        }

        @Override
        public void onChanged() {
            int oldCount = count;
            recount();
            notifyItemRangeChanged(start, Math.min(oldCount, count));
            if (count > oldCount) {
                notifyItemRangeInserted(start + oldCount, count - oldCount);
            } else if (count < oldCount) {
                notifyItemRangeRemoved(start + count, oldCount - count);
            }
            // The first and last rows of the section take its padding and margin.
            if (mRecyclerView != null && count != oldCount) {
                mRecyclerView.invalidateItemDecorations();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(start + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            recount();
            notifyItemRangeInserted(start + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            recount();
            notifyItemRangeRemoved(start + positionStart, itemCount);
        }

        /**
         * RecyclerView's own move notice covers a single item, so a range of moved items is sent
         * on as a full data change.
         */
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (itemCount == 1) {
                notifyItemMoved(start + fromPosition, start + toPosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    // Offsets each item by its section's gaps, padding and margin, and paints section backgrounds.
    private final class SectionDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint = new Paint();
        private final Rect mBounds = new Rect();

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            Section section = position == RecyclerView.NO_POSITION ? null : sectionAt(position);
            if (section == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            LayoutHelper h = section.helper;
            int index = position - section.start;
            int columns = h.mSpanCount;
            int column = index % columns;
            int row = index / columns;
            int lastRow = (section.count - 1) / columns;
            // Every item of a row gets the same total side space, so the columns keep equal widths.
            int sideStart = h.mMarginLeft + h.mPaddingLeft;
            int sideEnd = h.mMarginRight + h.mPaddingRight;
            float perItem = (sideStart + sideEnd + (columns - 1) * h.mHGap) / (float) columns;
            float left = sideStart + column * (h.mHGap - perItem);
            outRect.left = Math.round(left);
            outRect.right = Math.round(perItem - left);
            outRect.top = row == 0 ? h.mMarginTop + h.mPaddingTop : h.mVGap;
            outRect.bottom = row == lastRow ? h.mMarginBottom + h.mPaddingBottom : 0;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (Section section : mSections) {
                LayoutHelper h = section.helper;
                if (h.mBgColor == 0) {
                    continue;
                }
                int top = Integer.MAX_VALUE;
                int bottom = Integer.MIN_VALUE;
                boolean firstRowShown = false;
                boolean lastRowShown = false;
                int lastRow = (section.count - 1) / h.mSpanCount;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    if (position < section.start || position >= section.start + section.count) {
                        continue;
                    }
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
                    int translation = Math.round(child.getTranslationY());
                    top = Math.min(top, mBounds.top + translation);
                    bottom = Math.max(bottom, mBounds.bottom + translation);
                    int row = (position - section.start) / h.mSpanCount;
                    firstRowShown |= row == 0;
                    lastRowShown |= row == lastRow;
                }
                if (top > bottom) {
                    continue;
                }
                mPaint.setColor(h.mBgColor);
                c.drawRect(parent.getPaddingLeft() + h.mMarginLeft,
                        top + (firstRowShown ? h.mMarginTop : 0),
                        parent.getWidth() - parent.getPaddingRight() - h.mMarginRight,
                        bottom - (lastRowShown ? h.mMarginBottom : 0),
                        mPaint);
            }
        }
    }
}
