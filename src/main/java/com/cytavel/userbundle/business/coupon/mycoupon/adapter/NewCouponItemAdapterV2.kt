package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Each coupon is drawn by the list's magic-cube template (or its own), with the coupon's fields as
 * the template's data.
 */
class NewCouponItemAdapterV2(private val context: Context) :
    BaseQuickAdapter<NewCouponBean, BaseViewHolder>(R.layout.user_item_new_coupon_item) {

    private var styleUrl: String? = null

    fun setStyleUrl(styleUrl: String?) {
        this.styleUrl = styleUrl
    }

    public override fun convert(holder: BaseViewHolder, item: NewCouponBean?) {
        item ?: return
        val gson = Gson()
        val data: Map<String, Any?> = gson.fromJson(gson.toJson(item), object : TypeToken<Map<String, Any?>>() {}.type)
        holder.getView<MagicBoxLayout>(R.id.newCouponItemDslContainer).loadByUrl(item.styleUrl ?: styleUrl, data)
    }
}
