package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig

/** The list of a Lego page: it shows the cards' adapters one after another, and the footer. */
class LegoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var footerHolder: IFooterHolder? = null

    private val concatAdapter = ConcatAdapter()

    fun setFooterHolder(footerHolder: IFooterHolder) {
        this.footerHolder = footerHolder
    }

    fun getFooterHolder() = footerHolder

    fun isFooterShow() = footerHolder != null

    fun init(layoutConfig: LayoutConfig) {
        layoutManager = LinearLayoutManager(context)
        adapter = concatAdapter
    }

    fun setAdapters(adapters: List<LayoutViewAdapter>) {
        concatAdapter.adapters.toList().forEach { concatAdapter.removeAdapter(it) }
        adapters.forEach { concatAdapter.addAdapter(it) }
    }

    /** The card adapter that shows the item at this list position, and the item's place in it. */
    fun findCardAdapter(position: Int): Pair<LayoutViewAdapter, Int>? {
        var start = 0
        for (adapter in concatAdapter.adapters) {
            if (position >= start && position < start + adapter.itemCount) {
                return (adapter as? LayoutViewAdapter)?.let { it to position - start }
            }
            start += adapter.itemCount
        }
        return null
    }
}
