/*
 * Binds one entry of the trip pre-info menu. logoUrl and the icon view go through a Glide request,
 * and showName goes to the text view. A dot view is shown or hidden from showPoint, and the icon
 * and text are dimmed to half opacity unless enable is 1.
 */
package com.cytavel.business.productcenter.waiting.taxi.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderPreInfoMenuItem
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

/**
 * <p>
 * 融合订单行程预信息菜单adapter
 */
class AggTaxiFusionOrderPreInfoMenuAdapter : BaseQuickAdapter<AggTaxiFusionOrderPreInfoMenuItem, BaseViewHolder>(
    R.layout.pc_agg_taxi_item_order_pre_info_menu
){

    override fun convert(helper: BaseViewHolder?, item: AggTaxiFusionOrderPreInfoMenuItem?) {
        helper ?: return
        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        val point = helper.getView<View>(R.id.point)
        val tvText = helper.getView<TextView>(R.id.tvText)
        if (null != item) {
            Glide.with(helper.itemView).m(item.logoUrl)
                .m(ivIcon)

            // Only an explicit true shows the dot; false or null hides it, which also resets a
            // recycled row.
            if (item.showPoint == true) {
                point.show()
            } else {
                point.hide()
            }

            tvText.text = item.showName

            // Any enable value other than 1, including null or 0, gives alpha 0.5 to both views.
            if (item.enable == 1) {
                ivIcon.alpha = 1f
                tvText.alpha = 1f
            } else {
                ivIcon.alpha = 0.5f
                tvText.alpha = 0.5f
            }
        }
    }

}
