package com.cytavel.library.lego.core;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.library.lego.support.ModulePerformance;

/** Makes and binds the item views of one card (or sub card) of a Lego page. */
public interface ILayoutBinder {

    LayoutModel layout();

    int getItemCount();

    /** The list the views are made for, set before {@link #onCreateViewHolder}. */
    void bindParent(ViewGroup parent);

    RecyclerView.ViewHolder onCreateViewHolder(int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

    ModulePerformance getPerf();
}
