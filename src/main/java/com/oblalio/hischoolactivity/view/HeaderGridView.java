package com.oblalio.hischoolactivity.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部和尾部的 GridView: each header or footer view takes a whole row. An item click reports the
 * position in the adapter that was set (the callers index their own list with it); a tap on a
 * header, a footer or an empty cell reports none.
 */
public class HeaderGridView extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final List<Boolean> headerSelectable = new ArrayList<>();
    private final List<Boolean> footerSelectable = new ArrayList<>();
    private ListAdapter adapter;
    /** The columns asked for (android:numColumns, a fixed number); set while GridView is built. */
    private int columns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    private int columns() {
        return Math.max(1, columns);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headers.add(new FullRow(v));
        headerSelectable.add(isSelectable);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        footers.add(new FullRow(v));
        footerSelectable.add(isSelectable);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(new Rows());
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener l) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = position - headers.size() * columns();
                if (adapter != null && item >= 0 && item < adapter.getCount()) {
                    l.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    /** A header or footer, measured to the grid's full width although it sits in the first column. */
    private class FullRow extends FrameLayout {
        FullRow(View v) {
            super(v.getContext());
            addView(v);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The rest of a header's or footer's row: empty, as high as the row's first cell. */
    private static class Filler extends View {
        private final View first;

        Filler(View first) {
            super(first.getContext());
            this.first = first;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), first.getMeasuredHeight());
        }
    }

    /** The cells: header rows, the adapter's items (the last row filled up with empty cells), footer rows. */
    private class Rows extends android.widget.BaseAdapter implements WrapperListAdapter {
        private int itemCells() {
            int n = adapter.getCount();
            return (n + columns() - 1) / columns() * columns();
        }

        private int footerStart() {
            return headers.size() * columns() + itemCells();
        }

        @Override
        public int getCount() {
            return footerStart() + footers.size() * columns();
        }

        /** The item's position in the adapter, or -1 for a cell of a header, a footer or the last row's rest. */
        private int item(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < adapter.getCount() ? item : -1;
        }

        @Override
        public Object getItem(int position) {
            return item(position) < 0 ? null : adapter.getItem(item(position));
        }

        @Override
        public long getItemId(int position) {
            return item(position) < 0 ? -1 : adapter.getItemId(item(position));
        }

        @Override
        public boolean isEnabled(int position) {
            if (item(position) >= 0) {
                return adapter.isEnabled(item(position));
            }
            if (position < headers.size() * columns()) {
                return position % columns() == 0 && headerSelectable.get(position / columns());
            }
            int footer = position - footerStart();
            return footer >= 0 && footer % columns() == 0 && footerSelectable.get(footer / columns());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return item(position) < 0 ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(item(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (item(position) >= 0) {
                return adapter.getView(item(position), convertView, parent);
            }
            int footer = position - footerStart();
            if (position < headers.size() * columns() || footer >= 0) {
                View row = position < headers.size() * columns() ? headers.get(position / columns()) : footers.get(footer / columns());
                return position % columns() == 0 ? row : new Filler(row);
            }
            View rest = adapter.getView(adapter.getCount() - 1, null, parent);
            rest.setVisibility(INVISIBLE);
            return rest;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
