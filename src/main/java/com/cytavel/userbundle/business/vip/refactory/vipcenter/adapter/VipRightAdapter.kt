/*
 * Binds PropertyEntity member rights to vip_recycler_item_right cells. An item flagged polymerize
 * becomes a fixed "more" cell with the more icon and vip_equity_more text, and it never shows a
 * badge. Any other item shows its propName, an icon chosen by its lock state, and a badge. The
 * constructor flag hideBadge turns badges off for every item in this adapter.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.loadResource
import com.cytavel.support.kotlin.extensions.getString
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class VipRightAdapter(private val hideBadge: Boolean = false) :
    BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.vip_recycler_item_right) {

    var selectedKey: String? = null

    override fun convert(helper: BaseViewHolder, item: PropertyEntity) {
        val view: View = helper.itemView
        val badgeTv = view.findViewById<TextView>(R.id.badgeTv)
        val rightIv = view.findViewById<ImageView>(R.id.rightIv)
        val contentTv = view.findViewById<TextView>(R.id.contentTv)
        if (item.polymerize) {
            badgeTv.visibility = View.GONE
            rightIv.loadResource(R.drawable.vip_icon_more)
            contentTv.text = contentTv.getString(R.string.vip_equity_more)
        } else {
            // The badge needs all four conditions: a non-empty badgeTitle, a gift, a gift not yet
            // taken, and hideBadge false. For example, an item whose gift is taken hides its badge
            // even though it has a title.
            badgeTv.visibility =
                if (!TextUtils.isEmpty(item.badgeTitle) && item.hasGift() && !item.isGiftTaken() && !hideBadge) View.VISIBLE else View.GONE
            badgeTv.text = item.badgeTitle
            if (!item.isLock) {
                item.propActiveIcon?.let { icon ->
                    rightIv.loadImage(ImageRequestStrategy.Builder(icon).scale(Config.SCALE.CIRCLE_CORP).build())
                }
                // An unlocked item without an active icon gets its image cleared, so a recycled
                // cell does not keep a previous item's picture.
                if (item.propActiveIcon == null) rightIv.setImageDrawable(null)
            } else {
                // Locked items always show the lock drawable, even when propActiveIcon is set.
                rightIv.loadResource(R.drawable.vip_icon_prop_lock)
            }
            contentTv.text = item.propName
        }
    }
}
