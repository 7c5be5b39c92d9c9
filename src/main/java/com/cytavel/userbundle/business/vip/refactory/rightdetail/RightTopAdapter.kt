/*
 * Binds PropertyEntity items into fixed-width cells, showing each right's name and either a lock
 * icon or its active icon. Every view holder is sized at creation to a fifth of the screen width,
 * so five cells span the screen.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadDrawable
import com.cytavel.imageloader.loadImage
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class RightTopAdapter : BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.vip_recycler_item_right_detail_top) {
    override fun convert(helper: BaseViewHolder, item: PropertyEntity) {
        val itemView = helper.itemView
        val contentTv = itemView.findViewById<TextView>(R.id.contentTv)
        val rightIv = itemView.findViewById<ImageView>(R.id.rightIv)
        contentTv.text = item.propName
        // A locked right always shows the bundled lock drawable, even if it has an active icon. An
        // unlocked one loads propActiveIcon with circle cropping and skips loading when that icon
        // is null.
        if (item.isLock) {
            rightIv.loadDrawable(R.drawable.vip_icon_prop_lock)
        } else {
            item.propActiveIcon?.let {
                rightIv.loadImage(ImageRequestStrategy.Builder(it).scale(Config.SCALE.CIRCLE_CORP).build())
            }
        }

    }

    /**
     * Reads system display metrics, so this is the full screen width in pixels, not the width of
     * the parent RecyclerView.
     */
    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // For example, a 1080 px screen gives 216 px per cell, and integer division drops any
        // remainder. It is set once per holder, and recycled holders keep that width.
        baseViewHolder.itemView.layoutParams.width = getScreenWidth() / 5
        return baseViewHolder
    }
}
