/*
 * Shows VehicleType rows as selectable cards and tracks one selected position. A tap on a row, or
 * on its clPrice child, moves the selection and reports the row's data through itemClickListener.
 * When mode is 4, cards of cardType 2 are refused with a toast. A clPrice tap on the
 * already-selected row goes to itemChildClickListener instead. Each change of selectPosition
 * rebinds all rows. Binding puts the row's layout into the holder's FrameLayout, runs the row's
 * binding lambda, and styles the outline, arrow and background by selection.
 */
package com.cytavel.hitch.business.publish

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.showToast

abstract class VehicleTypeAdaptor private constructor(
    layout: Int,
    selectPosition: Int = 0
) : BaseQuickAdapter<Any, VehicleTypeViewHolder>(layout) {

    init {
        this.setOnItemClickListener { _, _, position ->
            val current = (data as List<VehicleType>).getOrNull(position)
            // When mode is 4 and the row's config has cardType 2, a toast shows and neither the
            // listener nor the selection changes.
            if (mode == 4) {
                val config = current?.data as? ValuateCardConfigs
                if (config?.cardType == 2) {
                    mContext?.showToast("4人出行仅支持独享")
                    return@setOnItemClickListener
                }
            }
            // The listener runs before the selection moves. The setter then rebinds every row, and
            // binding calls itemClickListener again for the selected row.
            itemClickListener?.invoke(current?.data)
            this.selectPosition = position
        }
        this.setOnItemChildClickListener { _, view, position ->
            val current = (data as List<VehicleType>).getOrNull(position)
            // Child clicks come only from clPrice, which is registered at bind time.
            if (this.selectPosition == position) {
                itemChildClickListener?.invoke(view, current?.data)
            } else {
                if (mode == 4) {
                    val config = current?.data as? ValuateCardConfigs
                    if (config?.cardType == 2) {
                        mContext?.showToast("4人出行仅支持独享")
                        // Rows are redrawn even though the selection stays the same.
                        notifyDataSetChanged()
                        return@setOnItemChildClickListener
                    }
                }
                this.selectPosition = position
                itemClickListener?.invoke(current?.data)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Every assignment triggers notifyDataSetChanged. An index outside data leaves no row
     * selected, because the reads use getOrNull and position equality.
     */
    var selectPosition: Int = selectPosition
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var itemClickListener: ((data: Any?) -> Unit)? = null
    var itemChildClickListener: ((view: View, data: Any?) -> Unit)? = null
    /**
     * Only the value 4 is checked, in both click handlers.
     */
    var mode = 0

    val selectedItem: VehicleType?
        get() {
            return (data as List<VehicleType>).getOrNull(selectPosition)
        }

    public override fun convert(helper: VehicleTypeViewHolder, item: Any) {
        // Rows must be VehicleType, or this cast throws.
        bindVehicleType(helper, item as VehicleType)
    }

    protected open fun bindVehicleType(helper: VehicleTypeViewHolder, item: VehicleType) {
        val container = helper.itemView as? FrameLayout
        container?.let {
            // The view is cached on the container under its layout id, so rebinding does not
            // inflate again. The container's tag holds the layout view shown, which a row of
            // another layout replaces; the row's own views (flCard) stay.
            val layoutView = it.getTag(item.layout) as? View
                ?: LayoutInflater.from(it.context).inflate(item.layout, it, false)
            // The previously shown view is swapped out only when the cached view is not already in
            // this container. Rebinding with the same layout skips the swap.
            if (layoutView.parent !== it) {
                (it.tag as? View)?.let(it::removeView)
                it.addView(layoutView)
                it.tag = layoutView
            }
            it.setTag(item.layout, layoutView)
            val config = item.data as? ValuateCardConfigs
            layoutView.findViewById<ImageView>(R.id.ivPriceArrow)?.let { arrowView ->
                if (config != null) {
                    // The arrow shows only on the selected row, and only when cardType is neither
                    // 4 nor 5. Rows whose data is not a config always hide it.
                    val isShow = (config.cardType == 5 || config.cardType == 4).not()
                    arrowView.visibility =
                        if (this@VehicleTypeAdaptor.selectPosition == helper.adapterPosition && isShow)
                            View.VISIBLE
                        else
                            View.GONE
                } else {
                    arrowView.visibility = View.GONE
                }
            }
            item.binding?.invoke(layoutView, item.data)
        }
        container?.findViewById<FrameLayout>(R.id.flCard)?.apply {
            val drawable = GradientDrawable()
            val list = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled),
                    intArrayOf()
                ), intArrayOf(
                    kotlin.runCatching {
                        // If parsing throws, for a null or malformed string, the fixed blue
                        // fallback is used.
                        Color.parseColor(item.outlineColor)
                    }.getOrDefault(Color.parseColor("#ff1fa4fe")),
                    0
                )
            )
            drawable.setStroke(2.dpToPxInt(), list)
            drawable.shape = GradientDrawable.RECTANGLE
            // The eight values are the x and y radii of the four corners, all 4dp.
            drawable.setCornerRadii(
                floatArrayOf(
                    4f.dpToPx(), 4f.dpToPx(), 4f.dpToPx(), 4f.dpToPx(),
                    4f.dpToPx(), 4f.dpToPx(), 4f.dpToPx(), 4f.dpToPx()
                )
            )
            foreground = drawable
        }
        container?.findViewById<FrameLayout>(R.id.flCard)?.apply {
            isSelected = selectPosition == helper.adapterPosition
        }
        if (this.selectPosition == helper.adapterPosition) {
            // This fires on every bind of the selected row, so listeners receive the same data
            // again after each rebind.
            itemClickListener?.invoke(item.data)
            val config = item.data as? ValuateCardConfigs
            // If the selected row's data is not a config, its background is left as it was.
            if (config != null) {
                val showRedBg = config.cardStyle == 1
                // The red shadow is used only for cardType 5 with cardStyle 1. For example,
                // cardType 3 with cardStyle 1 still gets blue.
                if (config.cardType == 5) {
                    if (showRedBg) {
                        container?.setBackgroundResource(R.drawable.hitch_bg_publish_card_shadow_red)
                    } else {
                        container?.setBackgroundResource(R.drawable.hitch_bg_publish_card_shadow_blue)
                    }
                } else {
                    container?.setBackgroundResource(R.drawable.hitch_bg_publish_card_shadow_blue)
                }
            }
        } else {
            // The background is fully transparent, which clears a shadow left from an earlier
            // selection.
            container?.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        }
        // This feeds the child click handler set up in init.
        helper.addOnClickListener(R.id.clPrice)
    }

    /**
     * Both subclasses choose only the holder layout, while each row's inner layout comes from
     * VehicleType.layout.
     */
    class ModeNormal : VehicleTypeAdaptor(R.layout.hitch_vehicle_type_mode_normal_land)
    class ModeFillScreenLand :
        VehicleTypeAdaptor(R.layout.hitch_vehicle_type_mode_fill_screen_land)
}
