/*
 * Binds one SKU row of the calling dialog from an AggTaxiFusionOrderSku. The skuLogo and the icon
 * view are passed through a Glide request, with one fallback drawable given to both placeholder
 * and error. The name and status descriptions are written to the two text views.
 */
package com.cytavel.business.productcenter.waiting.taxi.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderSku
import com.cytavel.hellobikeatlas.R

/**
 * <p>
 * 融合订单呼叫中SKU弹窗adapter
 */
class AggTaxiFusionOrderDialogCallingSkuAdapter : BaseQuickAdapter<AggTaxiFusionOrderSku, BaseViewHolder>(
    R.layout.pc_agg_taxi_item_fusion_order_calling_sku
){

    override fun convert(helper: BaseViewHolder?, item: AggTaxiFusionOrderSku?) {
        helper ?: return
        val skuIcon = helper.getView<ImageView>(R.id.ivSkuIcon)
        val skuName = helper.getView<TextView>(R.id.tvSkuName)
        val skuStatusOrHint = helper.getView<TextView>(R.id.tvSkuStatus)
        // With a null item the method returns without touching the views, so a recycled row keeps
        // whatever the previous item left in them.
        if (null != item) {
            Glide.with(helper.itemView).m(item.skuLogo)
                .placeholder(R.drawable.pc_agg_publish_item_load_fail_sub)
                .error(R.drawable.pc_agg_publish_item_load_fail_sub)
                .m(skuIcon)
            skuName.text = item.skuNamesDesc
            skuStatusOrHint.text = item.skuStatusDesc
        }
    }

}
