package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig

/** The adapter of one card: its views come from the card's [ILayoutBinder]. */
abstract class ItemViewAdapter(
    val cardId: Int,
    val adapterId: Int,
    val layoutBinder: ILayoutBinder,
    val layoutModel: LayoutModel,
    val layoutEngine: LayoutConfig.LayoutEngine?,
    val cardKey: String
) : LayoutViewAdapter() {

    /** Stands in for an item whose view could not be made, so the rest of the list still shows. */
    class ExceptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    protected fun createItemViewHolder(parent: ViewGroup, binder: ILayoutBinder, viewType: Int): RecyclerView.ViewHolder {
        binder.bindParent(parent)
        return binder.onCreateViewHolder(viewType)
    }

    protected fun bindItemViewHolder(holder: RecyclerView.ViewHolder, binder: ILayoutBinder, position: Int) {
        binder.onBindViewHolder(holder, position, getItemViewType(position))
    }
}
