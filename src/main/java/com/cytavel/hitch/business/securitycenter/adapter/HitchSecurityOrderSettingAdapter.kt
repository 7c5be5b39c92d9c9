/*
 * Binds one order-setting row in the list. The title comes from the item name, and the status flag
 * decides both whether the ivOn marker shows and how the label reads. Types 1 and 2 show the fixed
 * hitch_has_set or hitch_goto_set strings, and any other type shows the item's own statusLabel. A
 * null item blanks the row.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

/**
 * des：订单设置适配器
 */
class HitchSecurityOrderSettingAdapter : BaseQuickAdapter<SecurityOrderSettings, BaseViewHolder>(
    R.layout.hitch_item_security_center_order_setting_item
) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder?, item: SecurityOrderSettings?) {
        val tvTitle = holder?.getView<TextView>(R.id.tvTitle)
        val tvLabel = holder?.getView<TextView>(R.id.tvLabel)
        val ivOn = holder?.getView<View>(R.id.ivOn)
        // 无数据或标签控件缺失时清空显示
        item?.let {
            tvTitle?.text = it.name
            // The on and off branches differ only in marker visibility, in which string types 1
            // and 2 get, and in label color: hitch_color_31c751 when on, hitch_color_999999 when
            // off. Example: type 2 with status off shows hitch_goto_set in the 999999 color.
            if(it.isStatusOn) {
                ivOn?.makeVisible()
                tvLabel?.apply {
                    text = if(it.type == 1 || it.type == 2) {
                        context.getString(R.string.hitch_has_set)
                    }else {
                        it.statusLabel
                    }
                    setTextColor(context.resources.getColor(R.color.hitch_color_31c751))
                }
            }else {
                ivOn?.makeGone()
                tvLabel?.apply {
                    text = if(it.type == 1 || it.type == 2) {
                        context.getString(R.string.hitch_goto_set)
                    }else {
                        it.statusLabel
                    }
                    setTextColor(context.resources.getColor(R.color.hitch_color_999999))
                }
            }
        } ?: run {
            tvTitle?.text = ""
            tvLabel?.text = ""
            ivOn?.makeGone()
        }
    }

}
