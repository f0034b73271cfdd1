package com.evmerel.theme.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above the items and footer views below them, each on a row of its
 * own across the whole width. Headers and footers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {
    private final ArrayList<View> headers = new ArrayList<View>();
    private final ArrayList<View> footers = new ArrayList<View>();
    private int columns = 1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = Math.max(1, numColumns);
    }

    public void addHeaderView(View view) {
        headers.add(wrap(view));
    }

    public void addFooterView(View view) {
        footers.add(wrap(view));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowsAdapter(adapter));
    }

    private View wrap(View view) {
        FrameLayout row = new FullWidthLayout(getContext());
        row.addView(view);
        return row;
    }

    /** Takes the whole width of the grid, though it stands in the first column. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Each header is a row: its view in the first cell, empty cells after it. The items follow,
     * then empty cells up to the end of the last row, then a row per footer.
     */
    private class RowsAdapter extends BaseAdapter {
        private final ListAdapter items;

        RowsAdapter(ListAdapter items) {
            this.items = items;
        }

        private int itemCells() {
            int count = items.getCount();
            return (count + columns - 1) / columns * columns;
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footers.size() * columns;
        }

        /** The position in the items adapter, or -1 for a header, footer or empty cell. */
        private int itemPosition(int position) {
            int index = position - headerCells();
            return index >= 0 && index < items.getCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            int index = itemPosition(position);
            return index < 0 ? null : items.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = itemPosition(position);
            return index < 0 ? -1 : items.getItemId(index);
        }

        @Override
        public boolean isEnabled(int position) {
            int index = itemPosition(position);
            return index >= 0 && items.isEnabled(index);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemPosition(position);
            if (index >= 0) {
                return items.getItemViewType(index);
            }
            return position % columns == 0 && fixedView(position) != null
                    ? IGNORE_ITEM_VIEW_TYPE : items.getViewTypeCount();
        }

        private View fixedView(int position) {
            if (position < headerCells()) {
                return headers.get(position / columns);
            }
            int footer = position - headerCells() - itemCells();
            return footer >= 0 ? footers.get(footer / columns) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = itemPosition(position);
            if (index >= 0) {
                return items.getView(index, convertView, parent);
            }
            View fixed = position % columns == 0 ? fixedView(position) : null;
            if (fixed != null) {
                return fixed;
            }
            // An empty cell takes no room of its own and hides under a header or footer row.
            View empty = convertView != null ? convertView : new View(parent.getContext());
            empty.setVisibility(View.INVISIBLE);
            return empty;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            items.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            items.unregisterDataSetObserver(observer);
        }
    }
}
