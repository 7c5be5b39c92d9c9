package com.cytavel.middle.securitycenter.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.SettingItem

/**
 * 安全设置适配器: the setting's title and whether it is set (status 1).
 */
class SecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.hitch_item_security_center_setting) {

    override fun convert(helper: BaseViewHolder?, item: SettingItem?) {
        helper?.getView<TextView>(R.id.tvTitle)?.text = item?.title ?: ""
        val set = item?.status == 1
        helper?.getView<View>(R.id.ivOn)?.visibility = if (set) View.VISIBLE else View.GONE
        helper?.getView<TextView>(R.id.tvLabel)?.setText(if (set) R.string.hitch_has_set else R.string.hitch_goto_set)
    }
}
