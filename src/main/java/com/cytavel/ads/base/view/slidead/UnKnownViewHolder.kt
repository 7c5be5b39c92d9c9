package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Placeholder holder for unsupported item types: renders an empty, zero-sized view.
 */
internal class UnKnownViewHolder(context: Context) : RecyclerView.ViewHolder(View(context).apply {
    /**
     * Zero size keeps unsupported items from taking any space in the list.
     */
    layoutParams = RecyclerView.LayoutParams(0, 0)
})
