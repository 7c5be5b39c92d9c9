/*
 * Binds an order-setting row with the setting's name as title, an on indicator, and a label whose
 * text and color follow whether the setting is on. Types 1 and 2 use fixed resource strings for
 * the label, and every other type shows the item's own statusLabel. A null item blanks both texts
 * and hides the indicator.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.cytavel.eco_middle_business.data.business.security.model.SecurityOrderSettings
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

/**
 * 订单设置项适配器
 */
class EcoSecurityOrderSettingAdapter : BaseQuickAdapter<SecurityOrderSettings, BaseViewHolder>(R.layout.eco_item_security_center_order_setting_item) {

    override fun convert(helper: BaseViewHolder?, item: SecurityOrderSettings?) {
        val tvTitle = helper?.getView<TextView>(R.id.tvTitle)
        val tvLabel = helper?.getView<TextView>(R.id.tvLabel)
        val ivOn = helper?.getView<View>(R.id.ivOn)

        if (item?.name == "7*24小时安全专线") {
            val json = Gson().toJson(item)
            StringBuilder().append("EcoSecurityOrderSettingAdapter/").append(json)
        }

        if (item != null) {
            tvTitle?.text = item.name

            // When isStatusOn is true, ivOn is shown and the label takes eco_common_color_31c751.
            // For type 1 or 2 the label text is eco_common_has_set.
            if (item.isStatusOn) {
                ivOn?.visible()
                // 开启状态：绿色标签
                tvLabel?.apply {
                    text = when(item.type) {
                        1, 2 -> {
                            context.getString(R.string.eco_common_has_set)
                        }
                        else -> {
                            item.statusLabel
                        }
                    }
                    setTextColor(context.resources.getColor(R.color.eco_common_color_31c751))
                }
            } else {
                // When the setting is off, ivOn is hidden and the label takes
                // eco_common_color_999999. Type 1 or 2 reads eco_common_goto_set, while a type
                // such as 3 shows statusLabel in both states, and only its color changes.
                ivOn?.gone()
                // 关闭状态：灰色标签
                tvLabel?.apply {
                    text = when(item.type) {
                        1, 2 -> {
                            context.getString(R.string.eco_common_goto_set)
                        }
                        else -> {
                            item.statusLabel
                        }
                    }
                    setTextColor(context.resources.getColor(R.color.eco_common_color_999999))
                }
            }
        } else {
            tvTitle?.text = ""
            tvLabel?.text = ""
            ivOn?.gone()
        }
    }
}
