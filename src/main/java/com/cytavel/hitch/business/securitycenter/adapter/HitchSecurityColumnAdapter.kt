/*
 * Binds column entries into rows: title, subtitle and an icon loaded from imageUrl. A missing URL
 * clears the icon. A null item clears the icon and also blanks both texts, so a recycled row shows
 * nothing from its previous entry.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.ColumnItem
import com.cytavel.hitch.utils.loadImageUrl

/**
 * 用途： 专栏列表Adapter
 */
class HitchSecurityColumnAdapter : BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.hitch_item_security_center_column) {

    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        bindColumn(helper, item)
    }

    private fun bindColumn(helper: BaseViewHolder?, item: ColumnItem?) {
        val tvTitle = helper?.getView<TextView>(R.id.tvColumnTitle)
        val tvSubtitle = helper?.getView<TextView>(R.id.tvColumnSubtitle)
        val ivIcon = helper?.getView<ImageView>(R.id.ivColumnIcon)
        // 图标控件缺失时同样走清空逻辑
        item?.let {
            tvTitle?.text = it.title
            tvSubtitle?.text = it.subHeader
            // The elvis branch runs when imageUrl is null and clears any image left from the row's
            // earlier binding.
            it.imageUrl?.let { url -> ivIcon?.loadImageUrl(url) } ?: run { ivIcon?.setImageDrawable(null) }
        } ?: run {
            tvTitle?.text = ""
            tvSubtitle?.text = ""
            ivIcon?.setImageDrawable(null)
        }
    }
}
