package com.cytavel.library.lego.helper.grid

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity

/** Style 4: every item on one page, [columnCount] to a row, as many rows as they take. */
class GridCardOnePageStyle(pageKey: String?, cardKey: String?) : GridCardStyle(pageKey, cardKey) {

    override fun styleId() = 4

    override fun onBind(context: Context, vh: AbsGridCard.VH, items: List<GridItemEntity>, style: GridListEntity.ExtensionStyle?) {
        showPageStyle(vh, false)
        vh.scrollbarIndicator?.visibility = android.view.View.GONE
        val list = vh.recyclerView ?: return
        list.isNestedScrollingEnabled = false
        list.layoutManager = GridLayoutManager(context, columnCount(style))
        list.adapter = itemAdapter(items, style)
    }
}
