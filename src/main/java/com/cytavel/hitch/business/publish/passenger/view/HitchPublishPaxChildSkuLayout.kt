/*
 * Shows a ride option row and a list of value-added service rows, inside a LinearLayout that
 * inflates one fixed layout. initComfortableContent binds the option row from a nullable
 * HitchPublishPaxSkuInfo: its visibility, subtitle, checkbox, price difference and click callback.
 * initValueAddedServiceContent fills a container with one row per HitchValueAddedInfo, passing
 * each row to bindView. It inflates new rows only when the row count changes; otherwise it rebinds
 * the existing rows in place. Taps are forwarded to callbacks carried by the item objects.
 */
package com.cytavel.hitch.business.publish.passenger.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ViewTarget
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchValueAddedInfo
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView

import java.math.RoundingMode

class HitchPublishPaxChildSkuLayout : LinearLayout {

    /**
     * All three constructors inflate the same layout into this view, so the findViewById calls
     * below work whichever constructor the inflater uses.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.hitch_item_pax_publish_sku_child, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hitch_item_pax_publish_sku_child, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_item_pax_publish_sku_child, this)
    }

    /**
     * Runs on both freshly inflated and reused rows, so every view it touches is set on each
     * branch; this stops state from an earlier item from staying on the row.
     */
    private fun bindView(view: View, item: HitchValueAddedInfo) {
        view.findViewById<TextView>(R.id.valueAddedDetailTV)?.let {
            // Fixed default text is shown when iconText is an empty string.
            it.text = item.iconText.ifEmpty { "车主取消享赔付，出行无忧" }
            val context = view.context
            if (context != null) {
                Glide.with(context)
                    .load(item.iconEndUrl)
                    .asBitmap()
                    .into(object : ViewTarget<TextView, Bitmap>(it) {
                        // The loaded bitmap becomes the text's end compound drawable at its
                        // intrinsic size; a null resource clears that slot.
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            val bitmapDrawable = if (resource == null) null else BitmapDrawable(context.resources, resource)
                            it.setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapDrawable, null)
                        }

                        // A failed load clears the end drawable, so no previous end icon stays.
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                    })
            }
        }
        Glide.with(view.context)
            .load(item.iconHeaderUrl)
            .into(view.findViewById<ImageView>(R.id.valueAddedIconHead))
        view.findViewById<CheckBox>(R.id.valueAddedCheckBox).let {
            // A disabled item hides its checkbox entirely, while the checked state always mirrors
            // selected.
            setVisibleOrGone(it, item.enabled)
            it.isChecked = item.selected
        }

        // The price shows only for an enabled, unselected item with a positive price; for example,
        // enabled with servicePrice 0 falls to the hidden branch.
        if (item.enabled && !item.selected && item.servicePrice > 0) {
            view.findViewById<TextView>(R.id.valueAddedPriceAdd).apply {
                makeVisible()
                text = "+"
            }
            view.findViewById<TextView>(R.id.valueAddedPriceText).apply {
                makeVisible()
                text = formatMoney(item.servicePrice, "#.#", RoundingMode.UP)
            }
            view.findViewById<TextView>(R.id.valueAddedPriceUnit).apply {
                makeVisible()
                text = "元"
            }
        } else {
            // Invisible rather than gone, so the row keeps the space of the price views whether or
            // not a price is shown.
            view.findViewById<View>(R.id.valueAddedPriceAdd).apply { makeInvisible() }
            view.findViewById<View>(R.id.valueAddedPriceText).apply { makeInvisible() }
            view.findViewById<View>(R.id.valueAddedPriceUnit).apply { makeInvisible() }
        }
        view.setOnClickListener {
            item.valueAddedClickCallback?.invoke(item)
        }
        // This inner zone has its own listener, so taps on it open the rules callback and are not
        // passed on to the row-wide click listener.
        view.findViewById<View>(R.id.valueAddedClickZone).apply {
            setOnClickListener {
                item.valueAddedRulesCallback?.invoke(item)
            }
        }
    }

    fun initComfortableContent(childSku: HitchPublishPaxSkuInfo?) {
        // A null childSku hides the whole row, but the lines below still run with fallbacks:
        // default subtitle, visible and unchecked checkbox, and hidden price.
        setVisibleOrGone(findViewById<ConstraintLayout>(R.id.comfortableLayout), childSku != null)
        findViewById<TextView>(R.id.cozyPoolDetailTV).text = childSku?.skuSubTitle ?: "仅拼一人更舒适"
        setVisibleOrGone(findViewById<CheckBox>(R.id.checkBox), childSku?.enabled ?: true)
        findViewById<CheckBox>(R.id.checkBox).isChecked = childSku?.selected ?: false

        val diff = childSku?.diffPrice
        // Example: an enabled, unselected childSku with a non-empty diffPrice shows "+", the
        // amount and the unit; selecting it hides all three.
        if (childSku != null && !childSku.selected && childSku.enabled && !diff.isNullOrEmpty()) {
            findViewById<TextView>(R.id.priceAdd).apply { makeVisible() }
            findViewById<HMUIPriceTextView>(R.id.priceText).apply { makeVisible() }
            findViewById<TextView>(R.id.priceUnit).apply { makeVisible() }
            findViewById<TextView>(R.id.priceAdd).text = "+"
            findViewById<HMUIPriceTextView>(R.id.priceText).setText(childSku.diffPrice)
            findViewById<TextView>(R.id.priceUnit).text = "元"
        } else {
            findViewById<View>(R.id.priceAdd).apply { makeInvisible() }
            findViewById<View>(R.id.priceText).apply { makeInvisible() }
            findViewById<View>(R.id.priceUnit).apply { makeInvisible() }
        }

        // With a null childSku the listener does nothing.
        findViewById<ConstraintLayout>(R.id.comfortableLayout).setOnClickListener {
            childSku?.itemClickCallback?.invoke(childSku)
        }
    }

    fun initValueAddedServiceContent(valueAddedServiceList: List<HitchValueAddedInfo>, skuSelect: Boolean = false) {
        // Row count is the only reuse test. With 2 existing rows, a 3-item list rebuilds all rows,
        // while a 2-item list rebinds rows 0 and 1 by index. Rebinding by index assumes the list
        // keeps its order.
        if (valueAddedServiceList.size != findViewById<LinearLayout>(R.id.llContainer).childCount) {
            findViewById<LinearLayout>(R.id.llContainer).removeAllViews()
            valueAddedServiceList.forEach { item ->
                LayoutInflater.from(context)
                    .inflate(R.layout.hitch_item_pax_publish_sku_child_value_added, findViewById<LinearLayout>(R.id.llContainer), false)
                    .apply {
                        bindView(this, item)
                        this@HitchPublishPaxChildSkuLayout.findViewById<LinearLayout>(R.id.llContainer).addView(this)
                    }
            }
        } else {
            valueAddedServiceList.forEachIndexed { index, item ->
                bindView(findViewById<LinearLayout>(R.id.llContainer).getChildAt(index), item)
            }
        }
        // The container is shown only when skuSelect is true; the default of false hides it even
        // after rows are bound.
        setVisibleOrGone(findViewById<LinearLayout>(R.id.llContainer), skuSelect)
    }
}
