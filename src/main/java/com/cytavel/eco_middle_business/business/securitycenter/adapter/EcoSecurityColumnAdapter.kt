/*
 * Binds a security-column entry into a row with a title from title, a subtitle from subHeader and
 * an icon loaded by Glide from imageUrl. Every bind either sets or clears all three views, so a
 * recycled row never keeps an earlier entry's content.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.eco_middle_business.data.business.security.model.ColumnItem
import com.cytavel.hellobikeatlas.R

/**
 * 安全专栏适配器
 */
class EcoSecurityColumnAdapter : BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.eco_item_security_center_column) {

    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        val tvTitle = helper?.getView<TextView>(R.id.tvColumnTitle)
        val tvSubtitle = helper?.getView<TextView>(R.id.tvColumnSubtitle)
        val ivIcon = helper?.getView<ImageView>(R.id.ivColumnIcon)
        if (item != null) {
            tvTitle?.text = item.title
            tvSubtitle?.text = item.subHeader
            // When a url is present, Glide loads it into the icon. When it is absent, the view's
            // Glide request is cleared and its drawable removed, so neither a pending load nor an
            // old image stays on the row.
            item.imageUrl?.let {
                ivIcon?.let { imageView ->
                    Glide.with(mContext).load(it).into(imageView)
                }
            } ?: ivIcon?.let { imageView ->
                Glide.clear(imageView)
                imageView.setImageDrawable(null)
            }
        } else {
            // A null item blanks both texts and clears the icon in the same way.
            tvTitle?.text = ""
            tvSubtitle?.text = ""
            ivIcon?.let { Glide.clear(it) }
            ivIcon?.setImageDrawable(null)
        }
    }
}
