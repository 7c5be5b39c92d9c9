/*
 * Caches the child views of one SKU list row, and the view type passed in with the inflated row
 * decides which views it looks up. Card rows bind the full set. Detail rows bind the same set
 * except the item, shadow and cozy-pool layouts. Any other type binds only the title text. Whoever
 * binds data must check viewType or null before using a field, because unbound fields stay null.
 */
package com.cytavel.hitch.business.publish.passenger.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.view.HitchPublishPaxChildSkuLayout
import com.cytavel.hitch.business.publish.view.HitchSkuPriceView
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * viewType has to match the SkuAdapterItemEntity constant the row layout was inflated for, because
 * the init block uses it to choose which view ids to look up.
 */
class SkuViewHolder constructor(val viewType: Int, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Every view field starts null and is set only by the init branch for this holder's type, and
     * findViewById also yields null when the id is absent from the layout.
     */
    var iconView: ImageView? = null
    var title: TextView? = null
    var subTitle: TextView? = null
    var subTitleLayout: LinearLayout? = null
    var priceView: HitchSkuPriceView? = null
    var discountView: RichTextView? = null
    var radioButton: RadioButton? = null
    var rightButton: TextView? = null
    var titleView: TextView? = null
    var cozyPoolLayout: HitchPublishPaxChildSkuLayout? = null
    var itemLayout: ConstraintLayout? = null
    var shadowLayout: ImageView? = null

    init {
        when (viewType) {
            SkuAdapterItemEntity.VIEW_TYPE_CARD -> {
                iconView = itemView.findViewById(R.id.skuIcon)
                itemLayout = itemView.findViewById(R.id.itemLayout)
                shadowLayout = itemView.findViewById(R.id.shadowLayout)
                title = itemView.findViewById(R.id.skuTitle)
                subTitle = itemView.findViewById(R.id.skuSubTitle)
                subTitleLayout = itemView.findViewById(R.id.llSkuSubTitle)
                priceView = itemView.findViewById(R.id.skuPrice)
                discountView = itemView.findViewById(R.id.discountTv)
                radioButton = itemView.findViewById(R.id.skuRb)
                rightButton = itemView.findViewById(R.id.rightButton)
                cozyPoolLayout = itemView.findViewById(R.id.cozyPoolLayout)
            }

            SkuAdapterItemEntity.VIEW_TYPE_DETAIL -> {
                iconView = itemView.findViewById(R.id.skuIcon)
                title = itemView.findViewById(R.id.skuTitle)
                subTitle = itemView.findViewById(R.id.skuSubTitle)
                subTitleLayout = itemView.findViewById(R.id.llSkuSubTitle)
                priceView = itemView.findViewById(R.id.skuPrice)
                discountView = itemView.findViewById(R.id.discountTv)
                radioButton = itemView.findViewById(R.id.skuRb)
                rightButton = itemView.findViewById(R.id.rightButton)
            }

            else -> titleView = itemView.findViewById(R.id.tvTitle)
        }
    }
}
