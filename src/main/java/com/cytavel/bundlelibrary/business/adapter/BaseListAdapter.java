package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a growing source of items: a row is built once per recycled view through
 * onCreateHolder, kept in the view's tag, and filled for each position by onViewHolderUpdate.
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected final List<T> source = new ArrayList<>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<T> data) {
        addSource(data);
    }

    /**
     * Appends the items; the caller tells the list with notifyDataSetChanged.
     */
    public void addSource(List<T> data) {
        if (data != null) {
            source.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public T getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateHolder(getItemViewType(position), parent);
            holder.view.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return holder.view;
    }

    public abstract VH onCreateHolder(int viewType, ViewGroup parent);

    public abstract void onViewHolderUpdate(VH holder, int position);

    public static class ViewHolder {

        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
