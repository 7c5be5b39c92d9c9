/*
 * Binds each SurpriseRewardEntity.PrizeItem to a vip_recycler_item_home_coupon row, writing only
 * the item's name into titleTv; the row's other views are left as the layout defines them.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity

class VipCouponAdapter : BaseQuickAdapter<SurpriseRewardEntity.PrizeItem, BaseViewHolder>(R.layout.vip_recycler_item_home_coupon) {


    override fun convert(helper: BaseViewHolder, item: SurpriseRewardEntity.PrizeItem) {
        helper.itemView.findViewById<TextView>(R.id.titleTv).text = item.name
    }



}
