/*
 * Renders a RecyclerView list of entries in which each SkuAdapterItemEntity carries a view type
 * and a payload. Types 1 and 3 hold a HitchPublishPaxSkuInfo and get a full option row; any other
 * type holds a String shown as a heading. onCreateViewHolder picks the layout from the view type,
 * and onBindViewHolder goes through bindItem to bindSkuItem. bindSkuItem resets the recycled
 * views, fills in text, price, discount and icon, wires the click listeners and then re-anchors
 * the price and discount constraints. Clicks only forward to callbacks held on the SKU info
 * object, and callers swap the whole list through itemList.
 */
package com.cytavel.hitch.business.publish.passenger.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.utils.getDp

class SkuAdapter : RecyclerView.Adapter<SkuViewHolder>() {
    /**
     * Stays null until itemList is first assigned; getItemCount then reports 0, so RecyclerView
     * does not reach the items!! calls in getItemViewType or bindItem.
     */
    private var items: List<SkuAdapterItemEntity>? = null

    companion object {
        private const val GREY_TEXT = "#879099"
    }

    /**
     * The setter only stores the new list and does not notify the adapter, so the caller must
     * trigger a refresh after assigning.
     */
    var itemList: List<SkuAdapterItemEntity>
        get() = items ?: emptyList()
        set(value) {
            this.items = value
        }

    /**
     * The holder's view type, fixed when it was inflated, chooses the payload cast. If the
     * position is past the list end or the payload has another type, the method returns and the
     * holder keeps whatever it showed before.
     */
    fun bindItem(holder: SkuViewHolder, position: Int) {
        when (holder.viewType) {
            1, 3 -> {
                val skuInfo = items!!.getOrNull(position)?.data as? HitchPublishPaxSkuInfo ?: return
                holder.bindSkuItem(position, skuInfo)
            }
            else -> {
                val data = items!!.getOrNull(position)?.data as? String ?: return
                holder.titleView?.text = data
            }
        }
    }

    private fun SkuViewHolder.bindSkuItem(
        position: Int,
        item: HitchPublishPaxSkuInfo
    ) {
        // Recycled holders may still carry the padding, arrow drawable, colour and listeners that
        // bindSelectionState gives a selected type-11 row. These lines restore the defaults before
        // anything else is bound.
        subTitle?.setOnClickListener(null)
        subTitle?.setPadding(0, 0, 0, 0)
        subTitle?.setTextColor(GREY_TEXT.parseColor())
        subTitle?.isClickable = false
        subTitle?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        title?.setOnClickListener(null)
        title?.isClickable = false
        title?.text = item.skuTitle
        subTitle?.text = item.skuSubTitle

        itemView.isSelected = item.selected
        radioButton?.apply {
            isEnabled = item.enabled
            // The radio is checked only when the item is both selected and enabled, so a selected
            // but disabled item keeps itemView selected with the radio unchecked.
            isChecked = item.selected && item.enabled
        }

        shadowLayout?.setVisibleOrGone(item.isShowShadow)

        iconView?.let { icon ->
            Glide.with(icon)
                .load(item.skuIconUrl)
                .placeholder(item.defaultSkuIconRes)
                .error(item.defaultSkuIconRes)
                .into(icon)
        }

        itemLayout?.apply {
            // The bottom padding is 24dp when there is no child SKU and the item is unselected or
            // has no value-added services, and 16dp otherwise. For example, no child, selected,
            // with two services gives 16dp, because the cozy pool block below is shown.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                ((if (item.childSku == null && (item.valueAddedServiceList.isEmpty() || !item.selected)) 24 else 16).getDp())
            )
        }

        // Price, discount and the item-type branch read from the child SKU when one exists and is
        // selected, and from the item itself otherwise. For example, an unselected child leaves
        // usedSub equal to item.
        val usedSub = item.childSku?.takeIf { it.selected } ?: item
        // A disabled item hides the price but always shows the discount view, filled with
        // notEnabledTips instead of discountText. An enabled item shows the discount only when
        // discountText is non-null.
        priceView?.setVisibleOrGone(item.enabled)

        // 折扣更新
        discountView?.setVisibleOrGone(usedSub.discountText != null || !item.enabled)
        discountView?.setRichText(if (item.enabled) usedSub.discountText else usedSub.notEnabledTips)

        // The price-detail tap is wired only when the price info flag is set and the SKU in use is
        // selected. Otherwise the listener is cleared so a recycled view cannot fire it.
        if (usedSub.priceInfo.first && usedSub.selected) {
            priceView?.setPriceDetailClick { view ->
                onPriceDetailClick(usedSub, view)
            }
        } else {
            priceView?.setPriceDetailClick(null)
        }

        // An empty or null unPoolPrice selects the three-value refresh with type, price and unit.
        // Otherwise the overload that takes unPoolPrice first is used, with unit dropped.
        if (TextUtils.isEmpty(usedSub.skuPriceInfo.unPoolPrice)) {
            priceView?.refresh(
                usedSub.skuPriceInfo.type,
                usedSub.skuPriceInfo.price,
                usedSub.skuPriceInfo.unit
            )
        } else {
            priceView?.refresh(
                usedSub.skuPriceInfo.unPoolPrice ?: "",
                usedSub.skuPriceInfo.type,
                usedSub.skuPriceInfo.price,
            )
        }

        // Values 0 and 1 show the radio with a different button drawable, and 2 replaces it with
        // the right button. Any other value leaves the radio, right button, background and click
        // listener as the recycled view had them.
        when (usedSub.skuItemType) {
            1 -> {
                radioButton?.setVisibleOrGone(true)
                radioButton?.setButtonDrawable(R.drawable.hitch_cb_background)
                rightButton?.setVisibleOrGone(false)
                // The background comes from the list entity at this position, and a missing entity
                // gives 0, which clears the background resource.
                itemLayout?.setBackgroundResource(items!!.getOrNull(position)?.backgroundRes ?: 0)

                // Without a child SKU, usedSub is the item itself. With a child, the tap always
                // reports the parent item, even when the child is selected.
                if (item.childSku == null) {
                    itemView.setOnClickListener {
                        onSelectedSkuClick(usedSub, it)
                    }
                } else {
                    itemView.setOnClickListener {
                        onOriginSkuClick(item, it)
                    }
                }
            }
            0 -> {
                radioButton?.setVisibleOrGone(true)
                radioButton?.setButtonDrawable(R.drawable.hitch_rb_background)
                rightButton?.setVisibleOrGone(false)
                itemLayout?.setBackgroundResource(items!!.getOrNull(position)?.backgroundRes ?: 0)
                itemView.setOnClickListener {
                    onOriginSkuItemClick(item, it)
                }
            }
            2 -> {
                radioButton?.setVisibleOrGone(false)
                itemView.background = null
                // Falls back to the fixed default label when diversionTitle is null or empty.
                rightButton?.text = usedSub.diversionTitle?.takeIf { it.isNotEmpty() } ?: "去呼叫"
                rightButton?.setVisibleOrGone(true)
                // Unlike the type-1 branch, this tap reports usedSub, which is the child SKU when
                // the child is selected.
                itemView.setOnClickListener {
                    onItemClick(usedSub, it)
                }
            }
        }
        cozyPoolLayout?.apply {
            // Shown when there is a child SKU, or when the SKU in use is selected and has
            // value-added services. The content init calls run even when the layout is hidden.
            val isCoxyPoolVisible = item.childSku != null || (!usedSub.valueAddedServiceList.isEmpty() && usedSub.selected)
            setVisibleOrGone(isCoxyPoolVisible)
            initComfortableContent(item.childSku)
            initValueAddedServiceContent(usedSub.valueAddedServiceList, item.selected)
        }
        // Constraints are re-anchored from the visibility just set. With both views visible, price
        // sits on the title line with a 4dp margin and discount on the subtitle line. With neither
        // visible, nothing is changed and the previous binding's params remain.
        if (priceView?.isVisible() == true && discountView?.isVisible() == true) {
            (discountView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                endToStart = R.id.rightLayout
                startToEnd = R.id.llSkuSubTitle
                bottomToBottom = R.id.llSkuSubTitle
                discountView?.layoutParams = this
            }

            (priceView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                endToStart = R.id.rightLayout
                bottomToBottom = R.id.skuTitle
                topMargin = 4.getDp()
                priceView?.layoutParams = this
            }

            (subTitleLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                startToEnd = R.id.skuIcon
                endToStart = R.id.discountTv
                topToBottom = R.id.skuTitle
                subTitleLayout?.layoutParams = this
            }
        } else if (priceView?.isVisible() == true) {
            (priceView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Price alone is centred vertically on rightLayout with no top margin, and the
                // subtitle block now ends at the price view.
                topToTop = R.id.rightLayout
                endToStart = R.id.rightLayout
                bottomToBottom = R.id.rightLayout
                topMargin = 0.getDp()
                priceView?.layoutParams = this
            }
            (subTitleLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topToBottom = R.id.skuTitle
                startToEnd = R.id.skuIcon
                endToStart = R.id.skuPrice
                subTitleLayout?.layoutParams = this
            }
        } else if (discountView?.isVisible() == true) {
            (discountView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // Discount alone is centred vertically on rightLayout, and the subtitle block ends
                // at the discount view.
                topToTop = R.id.rightLayout
                bottomToBottom = R.id.rightLayout
                endToStart = R.id.rightLayout
                startToEnd = R.id.llSkuSubTitle
                discountView?.layoutParams = this
            }
            (subTitleLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topToBottom = R.id.skuTitle
                startToEnd = R.id.skuIcon
                endToStart = R.id.discountTv
                subTitleLayout?.layoutParams = this
            }
        }

        // Runs last so that, for type 11, the selected-state subtitle overrides the defaults and
        // text set at the top of this method.
        bindSkuTypeState(this, position, item)
    }

    // Only sku type 11 gets the selectable sub title state
    private fun bindSkuTypeState(
        holder: SkuViewHolder,
        position: Int,
        skuInfo: HitchPublishPaxSkuInfo
    ) {
        if (skuInfo.skuType == 11) {
            bindSelectionState(holder, position, skuInfo)
        }
    }

    private fun bindSelectionState(
        holder: SkuViewHolder,
        position: Int,
        skuInfo: HitchPublishPaxSkuInfo
    ) {
        // A selected row gets 10dp bottom padding, a darker colour, the selected subtitle text
        // with a right arrow, and makes both title and subtitle clickable. An unselected row gets
        // the plain subtitle text back, with no listeners.
        if (skuInfo.selected) {
            holder.subTitle?.apply {
                val bottomPadding = 10.getDp()
                setPadding(0, 0, 0, bottomPadding)
                setTextColor("#5A6066".parseColor())
                text = skuInfo.skuSelectedSubTitle
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.hitch_arrow_right_dark,
                        null
                    ),
                    null
                )
            }
            // Title and subtitle taps both end up in itemTitleClickCallback with the same skuInfo.
            holder.subTitle?.setOnClickListener {
                onTitleClick(skuInfo, it)
            }

            holder.title?.setOnClickListener {
                onSubTitleClick(skuInfo, it)
            }
        } else {
            holder.subTitle?.text = skuInfo.skuSubTitle
            holder.subTitle?.setOnClickListener(null)
            holder.title?.setOnClickListener(null)
            holder.subTitle?.isClickable = false
            holder.title?.isClickable = false
        }
    }

    private fun onPriceDetailClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        // Without a pack id in the second half of priceInfo, the tap is ignored.
        val packId = skuInfo.priceInfo.second ?: return
        skuInfo.itemPriceDetailInfoClickCallback?.invoke(packId, skuInfo.skuType)
    }

    private fun onOriginSkuClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        skuInfo.itemClickCallback?.invoke(skuInfo)
    }

    private fun onOriginSkuItemClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        skuInfo.itemClickCallback?.invoke(skuInfo)
    }

    private fun onSelectedSkuClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        skuInfo.itemClickCallback?.invoke(skuInfo)
    }

    private fun onItemClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        skuInfo.itemClickCallback?.invoke(skuInfo)
    }

    private fun onSubTitleClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        skuInfo.itemTitleClickCallback?.invoke(skuInfo)
    }

    private fun onTitleClick(skuInfo: HitchPublishPaxSkuInfo, sourceView: View) {
        skuInfo.itemTitleClickCallback?.invoke(skuInfo)
    }

    /**
     * The entity's viewType drives both layout inflation and bindItem's payload cast. Types 1 and
     * 3 must therefore carry a HitchPublishPaxSkuInfo, and every other type a String.
     */
    override fun getItemViewType(position: Int): Int {
        return items!!.getOrNull(position)!!.viewType
    }

    override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
        // Type 1 uses the main SKU row layout and type 3 the alternative row layout. Every other
        // value, including unknown ones, gets the title layout.
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_item_pax_publish_sku, parent, false
                )
                SkuViewHolder(viewType, view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_item_pax_publish_sku_other, parent, false
                )
                SkuViewHolder(viewType, view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.hitch_item_pax_publish_sku_title, parent, false
                )
                SkuViewHolder(viewType, view)
            }
        }
    }
}
