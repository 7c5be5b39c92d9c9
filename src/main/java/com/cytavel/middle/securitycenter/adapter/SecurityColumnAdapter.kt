package com.cytavel.middle.securitycenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.ColumnItem

/**
 * 安全专栏适配器: one article title a card; the page opens the item's url on click.
 */
class SecurityColumnAdapter : BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.hitch_item_security_center_column) {

    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        helper?.getView<TextView>(R.id.tvColumnTitle)?.text = item?.title ?: ""
    }
}
