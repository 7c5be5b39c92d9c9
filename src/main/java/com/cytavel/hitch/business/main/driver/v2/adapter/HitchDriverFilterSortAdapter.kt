/*
 * Shows HitchFilterSortInfo sort options in a RecyclerView, one row each. The list is set through
 * refresh and read back through data. onBindViewHolder styles each row from its highLight flag,
 * hides the divider on the last row and passes taps to clickFunction.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.map.navigator.utils.showView
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.publicbundle.logger.Logger

class HitchDriverFilterSortAdapter(val context: Context) : RecyclerView.Adapter<HitchDriverFilterSortAdapter.FilterSortViewHolder>()  {
    /**
     * Null until refresh is first called; every reader treats null as an empty list.
     */
    private var items: List<HitchFilterSortInfo>? = null

    var clickFunction: ((HitchFilterSortInfo) -> Unit)? = null
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterSortViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_sort_item, parent, false)
        return FilterSortViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FilterSortViewHolder, position: Int) {
        Logger.info("Miyagi_Filter","HitchDriverFilterSortAdapter-position:${position}")
        val item = items?.getOrNull(position)
        item?.let {
            Logger.info("Miyagi_Filter","HitchDriverFilterSortAdapter-item:${it}")
            holder.getNameView()?.text = it.title
            // Both branches set the font, the colour and the icon, because a recycled holder keeps
            // the styling of the row it showed before.
            if (it.highLight) {
                holder.getNameView()?.typeface = Typeface.DEFAULT_BOLD
                holder.getNameView()?.setTextColor(context.getContextColor(R.color.hitch_color_0083ff))
                holder.getIconView()?.showView()
            } else {
                holder.getNameView()?.typeface = Typeface.DEFAULT
                holder.getNameView()?.setTextColor(context.getContextColor(R.color.hitch_color_242629))
                holder.getIconView()?.hideView()
            }

            // Only the last row hides its divider: with three items, position 2 hides it. If items
            // is null, the right side is -1, which no position matches.
            if (position == (items?.size?.minus(1) ?: -1)) {
                holder.getLineView()?.hideView()
            } else {
                holder.getLineView()?.showView()
            }

            // The listener is set again on each bind, so a recycled row reports the item it now
            // shows.
            holder.itemView.setOnClickListener { _ ->
                throttleClick {
                    clickFunction?.invoke(it)
                }
            }
        }
    }

    /**
     * Only swaps the list and makes no notify call, so the caller must tell the adapter which rows
     * changed.
     */
    fun refresh(list: List<HitchFilterSortInfo>) {
        items = list
    }

    val data: List<HitchFilterSortInfo>
        get() = items ?: listOf()

    /**
     * Finds the three child views once per holder. If an id is missing from the layout, that view
     * stays null and the ?. calls skip it.
     */
    inner class FilterSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nameView: TextView? = null
        private var iconView: ImageView? = null
        private var lineView: View? = null
        init {
            nameView = itemView.findViewById(R.id.tvName)
            iconView = itemView.findViewById(R.id.ivIcon)
            lineView = itemView.findViewById(R.id.viewLine)
        }
        fun getIconView() = iconView

        fun getNameView() = nameView

        fun getLineView() = lineView

    }
}
