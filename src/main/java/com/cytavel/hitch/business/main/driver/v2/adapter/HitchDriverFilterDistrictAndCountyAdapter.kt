/*
 * Renders a flat list that mixes city title rows with district or county rows in a RecyclerView.
 * getItemViewType reads each item's type field to choose the row kind, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then sets padding, text and the selected or
 * unselected styling. A tap on a district row goes through handleItemClick to
 * onDistrictSelectedListener. setItems only swaps the stored list and does not notify the adapter,
 * so the caller has to trigger a refresh after calling it.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterCityCountyUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.utils.HitchShapeUtils
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.logger.Logger

class HitchDriverFilterDistrictAndCountyAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes. getItemViewType returns TYPE_TITLE only when an item's type equals 1.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_TITLE = 1
    }

    var context: Context
    var onDistrictSelectedListener: ((HitchFilterDistrictAndCountyItemInfo) -> Unit)? = null
    /**
     * Stays null until setItems is called, and every reader treats null as an empty list.
     */
    private var items: List<HitchDriverFilterCityCountyUIInfo>? = null

    init {
        this.context = context
    }

    /**
     * Keeps the caller's list reference as is, with no copy and no change notification.
     */
    fun setItems(list: List<HitchDriverFilterCityCountyUIInfo>) {
        this.items = list
    }

    fun getItems(): List<HitchDriverFilterCityCountyUIInfo> {
        return this.items ?: emptyList()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * A type of 1 maps to a title row. Any other value, a null type, or a position past the end
     * maps to a normal row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items?.getOrNull(position)?.type) {
            1 -> TYPE_TITLE
            else -> TYPE_NORMAL
        }
    }

    /**
     * getItemViewType only yields 0 or 1, so the else branch just returns a blank placeholder
     * view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_NORMAL -> FilterAllNormalViewHolder(
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.view_hitch_driver_filter_district_and_county_item_normal, parent, false)
            )

            TYPE_TITLE -> FilterAllTitleViewHolder(
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.view_hitch_driver_filter_district_and_county_item_title, parent, false)
            )

            else -> object : RecyclerView.ViewHolder(View(context)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.d("HitchDriverFilterDistrictAndCountyAdapter", "onBindViewHolder-position:$position")
        // getOrNull makes a position beyond the list yield null instead of throwing, and the row
        // then binds with empty text and a count of 0.
        val item = items?.getOrNull(position)
        when (holder) {
            is FilterAllNormalViewHolder -> {
                // Only the bottom padding varies. With 5 items, position 4 gets 16dp and positions
                // 0 to 3 get 10dp.
                holder.root?.setPadding(
                    0,
                    0,
                    0,
                    holder.itemView.context.resources.getDimensionPixelSize(
                        if (position == (items?.size ?: 0) - 1) {
                            R.dimen.hitch_16dp
                        } else {
                            R.dimen.hitch_10dp
                        }
                    )
                )
                holder.text?.text = item?.districtAndCounties?.adName
                val number = item?.districtAndCounties?.orderNum ?: 0
                // The count is capped for display: 1000 shows as "999+", 999 shows as "999", and a
                // missing value shows as "0".
                holder.num?.text = if (number > 999) "999+" else number.toString()
                val isSelect = item?.districtAndCounties?.selected ?: false
                // Both branches set the background, text color, typeface and count color. A
                // recycled holder keeps the last styling it was given, so any property set in only
                // one branch would carry over to the wrong row.
                if (isSelect) {
                    // Selected rows get a blue-toned drawable that takes two extra dimension and
                    // color arguments, plus blue bold name text and a blue count.
                    holder.content?.background =
                        HitchShapeUtils.createRoundRectDrawable(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_e6f6ff
                            ),
                            holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp),
                            holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_0_5dp),
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_0083ff
                            )
                        )
                    holder.text?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                    holder.text?.setTypeface(null, Typeface.BOLD)
                    holder.num?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                } else {
                    // Unselected rows get a grey rounded drawable with only a fill color and a
                    // radius, plus normal-weight dark text.
                    holder.content?.background =
                        HitchShapeUtils.createRoundRectDrawable(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_f0f2f5
                            ),
                            holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp)
                        )
                    holder.text?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_242629
                        )
                    )
                    holder.text?.setTypeface(null, Typeface.NORMAL)
                    holder.num?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_879099
                        )
                    )
                }
                // The lambda captures the item from this bind. Binding the holder again replaces
                // the listener, so a tap always reports the row's latest item.
                holder.content?.setOnClickListener { handleItemClick(item,this,it) }
            }

            is FilterAllTitleViewHolder -> {
                holder.title?.text = item?.cityName
                // The left padding is 10dp and the bottom padding 16dp. The top padding is 16dp
                // for the title at position 0 and 20dp for every later title.
                holder.root?.setPadding(
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_10dp),
                    holder.itemView.context.resources.getDimensionPixelSize(
                        if (position == 0) {
                            R.dimen.hitch_16dp
                        } else {
                            R.dimen.hitch_20dp
                        }
                    ),
                    0,
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp)
                )
            }
        }
    }

    /**
     * findViewById returns null when the layout lacks the id, which is why every use of these
     * fields in onBindViewHolder is a safe call.
     */
    inner class FilterAllNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text = itemView.findViewById<TextView>(R.id.tvText)
        var num = itemView.findViewById<TextView>(R.id.tvNum)
        var content = itemView.findViewById<ConstraintLayout>(R.id.clContent)
        var root = itemView.findViewById<ConstraintLayout>(R.id.clRoot)
    }

    inner class FilterAllTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.tvTitle)
        var root = itemView.findViewById<ConstraintLayout>(R.id.clRoot)
    }

}

/**
 * Only normal rows register this handler. It runs the listener inside runNoQuickClick, and only
 * when the item and its districtAndCounties are non-null and a listener is set.
 */
private fun handleItemClick(item: HitchDriverFilterCityCountyUIInfo?,adapter: HitchDriverFilterDistrictAndCountyAdapter, it: View) {
    runNoQuickClick{
        item?.districtAndCounties?.let {
            adapter.onDistrictSelectedListener?.invoke(it)
        }
    }
}
