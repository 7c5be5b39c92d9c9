/*
 * Binds each RightRangeEntity into one grid cell, putting the level name into the text view and
 * loading the level icon fit-center into the image view. The fragment fills it through setNewData.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.RightRangeEntity

class RightRangeAdapter : BaseQuickAdapter<RightRangeEntity, BaseViewHolder>(R.layout.vip_recycler_item_right_range) {
    override fun convert(helper: BaseViewHolder, item: RightRangeEntity?) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.contentTv).text = item?.levelName
        // No image request is made when the item or its icon is null; the text is then set to null
        // as well.
        item?.levelIcon?.let {
            val view = itemView.findViewById<ImageView>(R.id.rightIv)
            view.loadImage(ImageRequestStrategy.Builder(it).scale(Config.SCALE.FIT_CENTER).build())
        }
    }
}
