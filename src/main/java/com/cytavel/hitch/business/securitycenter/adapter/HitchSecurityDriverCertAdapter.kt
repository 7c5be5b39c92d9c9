/*
 * Fills each driver-certification card with an icon loaded from the entity's icon URL, plus the
 * main title, subtitle, status tag and status description; a null holder ends binding at once.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertEntity
import com.cytavel.hitch.utils.loadImageUrl

/**
 * 用途： 司机认证板块适配器
 */
class HitchSecurityDriverCertAdapter : BaseQuickAdapter<DriverCertEntity, BaseViewHolder>(R.layout.hitch_item_security_center_driver_cert) {

    override fun convert(helper: BaseViewHolder?, item: DriverCertEntity?) {
        bindDriverCert(helper, item)
    }

    private fun bindDriverCert(helper: BaseViewHolder?, entity: DriverCertEntity?) {
        // Returning here lets the rest of the method use helper without safe calls.
        if (helper == null) return
        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvSubtitle = helper.getView<TextView>(R.id.tvSubtitle)
        val tvTag = helper.getView<TextView>(R.id.tvTag)
        val tvDesc = helper.getView<TextView>(R.id.tvDesc)
        // A null entity skips this whole block, so all five views keep whatever they showed
        // before.
        if (entity != null) {
            val url = entity.icon
            // Clearing the drawable when icon is null keeps a recycled card from showing the
            // previous entity's image.
            if (url != null) { ivIcon.loadImageUrl(url) } else { ivIcon.setImageDrawable(null) }
            tvTitle?.text = entity.mainTitle
            tvSubtitle?.text = entity.subTitle
            tvTag?.text = entity.status
            tvDesc?.text = entity.statusDesc
        }
    }
}
