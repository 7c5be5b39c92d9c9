/*
 * Binds a single-layout list of menu entries, each with an optional icon and a name, and hides the
 * divider under the last row. A null holder returns at once and a null item collapses its row to
 * GONE.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.hellobikeatlas.R

/**
 * 菜单适配器
 */
class MenuAdapter : BaseQuickAdapter<MenuAdapter.MenuItemEntity, BaseViewHolder>(R.layout.pb_item_menu) {

    override fun convert(helper: BaseViewHolder?, item: MenuItemEntity?) {
        if (helper ==null) {
            return
        }
        val context = helper.itemView.context
        if (item == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        // iconIv
        val iconUrl = item.iconUrl
        val iconIv = helper.getView<ImageView>(R.id.icon_iv)
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            // The `?: ""` fallback is never used here, since this branch needs a non-empty
            // iconUrl.
            InitDataHolder.getAllPayConfig()?.loadIconListener?.loadIconInto(context, item.iconUrl ?: "", iconIv)
        }
        // nameTv
        val nameTv = helper.getView<TextView>(R.id.name_tv)
        nameTv.text = item.name ?: ""
        // lineView
        val isLastItem = helper.adapterPosition == data.size - 1
        val lineView = helper.getView<View>(R.id.line_view)
        if (isLastItem) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    /**
     * Plain mutable holder whose fields may be null; a null icon URL gives a hidden icon and a
     * null name shows empty text.
     */
    class MenuItemEntity {
        var iconUrl: String? = null
        var name: String? = null
    }
}
