/*
 * Adapter for the order menu grid that turns each OrderTabInfo into one cell showing its name. The
 * cell whose type equals the current tabType gets the highlighted background and blue text, and
 * the other cells get the plain style. setTabType changes which cell is highlighted and rebinds
 * every cell.
 */
package com.cytavel.business.order.adapter.orderMenu

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class MenuRecycleAdapter(layoutResId: Int, dataList: List<OrderTabInfo>, private var tabType: Int) :
    BaseQuickAdapter<OrderTabInfo, BaseViewHolder>(layoutResId, dataList) {

    fun setTabType(tabType: Int) {
        this.tabType = tabType
        // The whole list is rebound because both the previously highlighted cell and the newly
        // highlighted cell must change.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: OrderTabInfo?) {
        renderItem(helper, item)
    }

    protected fun renderItem(viewHolder: BaseViewHolder?, item: OrderTabInfo?) {
        // A null item hides the whole row instead of leaving the previous item's content on
        // screen.
        if (item == null) {
            viewHolder?.itemView?.hide()
            return
        }
        viewHolder?.itemView?.show()
        viewHolder?.itemView?.apply {
            val menuName: TextView? = viewHolder?.getView(R.id.menuName)
            menuName?.text = item.name
            val textColor: Int
            // textColor holds a color resource id, which ContextCompat turns into a color int
            // using the item view's context.
            if (tabType == item.type) {
                menuName?.setBackgroundResource(R.drawable.order_drawable_menu_item_click)
                textColor = R.color.hmui_config_color_0088FF
            } else {
                menuName?.setBackgroundResource(R.drawable.order_drawable_menu_item_not)
                textColor = R.color.text_color_242729
            }
            menuName?.setTextColor(
                ContextCompat.getColor(context, textColor)
            )
        }
    }
}
