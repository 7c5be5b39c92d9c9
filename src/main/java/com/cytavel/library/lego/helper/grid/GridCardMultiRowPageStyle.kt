package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity

/** Style 1: pages of [rowCount] rows of [columnCount] items, swiped sideways, with page dots. */
class GridCardMultiRowPageStyle(pageKey: String?, cardKey: String?) : GridCardStyle(pageKey, cardKey) {

    override fun styleId() = 1

    override fun onBind(context: Context, vh: AbsGridCard.VH, items: List<GridItemEntity>, style: GridListEntity.ExtensionStyle?) {
        showPageStyle(vh, true)
        val pager = vh.viewPager ?: return
        val columns = columnCount(style)
        val pages = items.chunked(columns * rowCount(style))
        // A ViewPager does not wrap its pages: it takes the height of the first page's rows.
        val item = createItemView(pager, style, null).apply { measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED) }
        val rows = ((pages.firstOrNull()?.size ?: 0) + columns - 1) / columns
        pager.layoutParams = pager.layoutParams.apply { height = item.measuredHeight * rows }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                RecyclerView(container.context).apply {
                    isNestedScrollingEnabled = false
                    layoutManager = GridLayoutManager(container.context, columns)
                    adapter = itemAdapter(pages[position], style)
                    container.addView(this)
                }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        vh.pagerIndicator?.attachToPager(pager)
    }
}
