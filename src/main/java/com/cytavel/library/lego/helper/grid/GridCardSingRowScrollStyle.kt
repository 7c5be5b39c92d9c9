package com.cytavel.library.lego.helper.grid

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity

/** Style 3: one row scrolled sideways, [columnCount] items to the screen, with a scroll bar. */
class GridCardSingRowScrollStyle(pageKey: String?, cardKey: String?) : GridCardStyle(pageKey, cardKey) {

    override fun styleId() = 3

    override fun onBind(context: Context, vh: AbsGridCard.VH, items: List<GridItemEntity>, style: GridListEntity.ExtensionStyle?) {
        showPageStyle(vh, false)
        val list = vh.recyclerView ?: return
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = itemAdapter(items, style, context.resources.displayMetrics.widthPixels / columnCount(style))
        vh.scrollbarIndicator?.attachToRecyclerView(list)
    }
}
