package com.cytavel.userbundle.business.coupon.ridecardv2.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem

/**
 * 骑行卡业务菜单：每格一个业务名称，与 selectedBusinessType 相同的一格为选中态
 */
class NewCardBizMenuAdapter(items: ArrayList<CardTabItem>, private var selectedBusinessType: Int) :
    BaseQuickAdapter<CardTabItem, BaseViewHolder>(R.layout.user_item_new_card_biz_menu, items) {

    override fun convert(helper: BaseViewHolder, item: CardTabItem?) {
        helper.itemView.findViewById<TextView>(R.id.bizMenuItemTv).apply {
            text = item?.name
            isSelected = item?.businessType == selectedBusinessType
        }
    }

    fun update(businessType: Int) {
        selectedBusinessType = businessType
        notifyDataSetChanged()
    }
}
