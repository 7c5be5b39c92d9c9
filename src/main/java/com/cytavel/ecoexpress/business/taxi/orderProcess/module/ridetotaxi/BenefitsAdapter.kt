package com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ecoexpress.business.common.ext.loadImage
import com.cytavel.hellobikeatlas.R

/**
 * The benefit icons of the ride-to-taxi upgrade dialog: one image URL a cell.
 */
class BenefitsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_ride_to_taxi_benefit) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        item?.let { helper?.getView<ImageView>(R.id.iv_benefit)?.loadImage(it) }
    }
}
