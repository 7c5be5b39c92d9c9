package com.cytavel.library.lego.helper.grid

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity

/** Style 2: [rowCount] rows scrolled sideways together, [columnCount] items to the screen, with a scroll bar. */
class GridCardMultiRowScrollStyle(pageKey: String?, cardKey: String?) : GridCardStyle(pageKey, cardKey) {

    override fun styleId() = 2

    override fun onBind(context: Context, vh: AbsGridCard.VH, items: List<GridItemEntity>, style: GridListEntity.ExtensionStyle?) {
        showPageStyle(vh, false)
        val list = vh.recyclerView ?: return
        list.layoutManager = GridLayoutManager(context, rowCount(style), GridLayoutManager.HORIZONTAL, false)
        list.adapter = itemAdapter(items, style, context.resources.displayMetrics.widthPixels / columnCount(style))
        vh.scrollbarIndicator?.attachToRecyclerView(list)
    }
}
