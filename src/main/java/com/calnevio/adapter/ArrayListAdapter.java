package com.calnevio.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters: holds the context and the list shown; subclasses only build rows.
 * The list is used as given, not copied, so a subclass that removes from mList changes the
 * caller's list too.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<T> mList;

    public ArrayListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows the given list, which may be null (nothing shown), and redraws.
     */
    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Gives null for a position outside the list, e.g. a footer position or an empty list.
     */
    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
