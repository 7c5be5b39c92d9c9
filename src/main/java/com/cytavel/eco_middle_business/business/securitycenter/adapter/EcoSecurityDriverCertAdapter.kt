/*
 * Binds a driver certification entry into a row with an icon, a main title, a subtitle, a tag
 * showing status and a description showing statusDesc. All view work is skipped when the holder is
 * null, and every field write is skipped when the item is null.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.eco_middle_business.data.business.driver.model.DriverCertEntity
import com.cytavel.eco_middle_business.util.loadImage
import com.cytavel.hellobikeatlas.R

class EcoSecurityDriverCertAdapter : BaseQuickAdapter<DriverCertEntity, BaseViewHolder>(R.layout.eco_item_security_center_driver_cert) {

    override fun convert(helper: BaseViewHolder?, item: DriverCertEntity?) {
        helper?.apply {
            val ivIcon = getView<ImageView>(R.id.ivIcon)
            val tvTitle = getView<TextView>(R.id.tvTitle)
            val tvSubtitle = getView<TextView>(R.id.tvSubtitle)
            val tvTag = getView<TextView>(R.id.tvTag)
            val tvDesc = getView<TextView>(R.id.tvDesc)

            // Inside item.apply, the names icon, mainTitle, subTitle, status and statusDesc
            // resolve to the entity's own properties, while the view variables come from the
            // enclosing holder scope.
            item?.apply {
                // A non-null icon goes to the loadImage extension. A null one clears the view's
                // Glide request and drawable, so an earlier row's image does not linger.
                icon?.let {
                    ivIcon?.loadImage(it)
                } ?: ivIcon?.let { imageView ->
                    Glide.with(imageView).clear(imageView)
                    imageView.setImageDrawable(null)
                }

                tvTitle?.text = mainTitle
                tvSubtitle?.text = subTitle
                tvTag?.text = status
                tvDesc?.text = statusDesc
            }
        }
    }
}
