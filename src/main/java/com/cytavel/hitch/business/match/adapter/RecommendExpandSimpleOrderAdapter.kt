package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo

/**
 * 展开的推荐订单卡片里的简版订单：起点和终点
 */
class RecommendExpandSimpleOrderAdapter :
    BaseQuickAdapter<DriverMatchRecommendOrderInfo, BaseViewHolder>(R.layout.hitch_item_recommend_expand_simple_order) {

    override fun convert(helper: BaseViewHolder?, item: DriverMatchRecommendOrderInfo?) {
        helper?.setText(R.id.tvStartAddr, item?.startAddr?.shortAddr.orEmpty())
        helper?.setText(R.id.tvEndAddr, item?.endAddr?.shortAddr.orEmpty())
    }
}
