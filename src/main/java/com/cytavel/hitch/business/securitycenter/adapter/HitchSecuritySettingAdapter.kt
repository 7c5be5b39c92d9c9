/*
 * Binds one row of the security settings list: a title, an optional subtitle, a tag icon loaded
 * from a URL, and a status label with an on marker. The row's adapter position decides whether its
 * divider shows. Status 1 or any other value picks the label text and color. Types 1, 2 and 5 use
 * the fixed hitch_has_set or hitch_goto_set strings, while other types show the item's label. Each
 * view is set in both directions, so a recycled row keeps nothing from its earlier item.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.SettingItem
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

/**
 * des：安全设置页面适配器
 */
class HitchSecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(
    R.layout.hitch_item_security_center_setting
) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder?, item: SettingItem?) {
        val ivIcon = holder?.getView<ImageView>(R.id.ivIcon)
        val tvTitle = holder?.getView<TextView>(R.id.tvTitle)
        val tvSubtitle = holder?.getView<TextView>(R.id.tvSubtitle)
        val tvLabel = holder?.getView<TextView>(R.id.tvLabel)
        val ivOn = holder?.getView<View>(R.id.ivOn)
        val viewDivider = holder?.getView<View>(R.id.viewDivider)
        // Only the first row hides its divider. With a null holder the check fails and the else
        // branch runs on a null view, which does nothing.
        if(holder?.adapterPosition == 0) {
            viewDivider?.makeGone()
        }else {
            viewDivider?.makeVisible()
        }
        // 无数据或标签控件缺失时清空显示
        item?.let {
            tvTitle?.text = it.title
            // A blank sub-header counts as absent, so "  " hides the subtitle just as null does.
            val subHeader = it.subHeader?.let { header ->
                if(header.isBlank()) {
                    null
                }else {
                    header
                }
            }
            if(subHeader != null) {
                tvSubtitle?.makeVisible()
                tvSubtitle?.text = subHeader
            }else {
                tvSubtitle?.makeGone()
            }
            val tagUrl = it.tagUrl
            // Without a URL the drawable is cleared, so a recycled row does not keep the previous
            // item's icon.
            if(tagUrl != null && ivIcon != null) {
                ivIcon.loadImageUrl(tagUrl)
            }else {
                ivIcon?.setImageDrawable(null)
            }
            // Only status 1 counts as on. A status of 0, 2 or any other value takes the off
            // branch.
            if(it.status == 1) {
                ivOn?.makeVisible()
                tvLabel?.apply {
                    text = if(it.type == 1 || it.type == 2 || it.type == 5) {
                        context.getString(R.string.hitch_has_set)
                    }else {
                        it.label
                    }
                    setTextColor(context.resources.getColor(R.color.hitch_color_31c751))
                }
            }else {
                ivOn?.makeGone()
                tvLabel?.apply {
                    text = if(it.type == 1 || it.type == 2 || it.type == 5) {
                        context.getString(R.string.hitch_goto_set)
                    }else {
                        it.label
                    }
                    setTextColor(context.resources.getColor(R.color.hitch_color_999999))
                }
            }
        } ?: run {
            tvTitle?.text = ""
            tvSubtitle?.text = ""
            ivIcon?.setImageDrawable(null)
            tvLabel?.text = ""
            ivOn?.makeGone()
        }
    }

}
