/*
 * Flattens the sections into one run of positions in which each section takes a header row
 * followed by its adapter's rows. getItem, getItemViewType and getView all walk the sections the
 * same way. Each one subtracts a section's size plus one from the position until the position
 * lands on a header or on an item.
 */
package com.bridaza.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another, each under a header row built by getHeaderView.
 * Headers are not clickable. Changes to the sections are seen after the adapter is set again on
 * the list, since the view type count is read only then.
 */
public abstract class SectionListAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;

    /**
     * Captions and adapters are parallel lists: caption i belongs to adapter i, which holds
     * because they are only added and cleared together.
     */
    private List<String> mCaptions = new ArrayList<String>();
    private List<Adapter> mAdapters = new ArrayList<Adapter>();

    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

    public void addSection(String caption, Adapter adapter) {
        mCaptions.add(caption);
        mAdapters.add(adapter);
    }

    public void clearData() {
        mCaptions.clear();
        mAdapters.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : mAdapters) {
            // Each section adds one header row, e.g. sections of 3 and 0 items give 4 + 1 = 5
            // rows.
            count += adapter.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0; i < mAdapters.size(); i++) {
            Adapter adapter = mAdapters.get(i);
            // Inside a section, position 0 is its header and 1 to count are its items, so the item
            // index is position - 1. With sections of 3 and 2 items, position 5 is past 3, drops
            // by 4 to 1 and gives item 0 of the second section.
            if (position == 0) {
                return mCaptions.get(i);
            }
            if (position <= adapter.getCount()) {
                return adapter.getItem(position - 1);
            }
            position -= adapter.getCount() + 1;
        }
        // A position past the last row gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type for the headers, then each section's own types.
        int count = 1;
        for (Adapter adapter : mAdapters) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is kept for headers, so each section's types are shifted past the earlier ones,
        // e.g. two sections of 2 types use 1–2 and 3–4.
        int typeOffset = 1;
        for (Adapter adapter : mAdapters) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position <= adapter.getCount()) {
                return typeOffset + adapter.getItemViewType(position - 1);
            }
            position -= adapter.getCount() + 1;
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Sections never return 0 because of the offset; an out-of-range position reports
        // IGNORE_ITEM_VIEW_TYPE and so counts as enabled.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < mAdapters.size(); i++) {
            Adapter adapter = mAdapters.get(i);
            if (position == 0) {
                return getHeaderView(mCaptions.get(i), i, convertView, parent);
            }
            if (position <= adapter.getCount()) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= adapter.getCount() + 1;
        }
        return null;
    }
}
