/*
 * Renders the left column of the driver's destination filter, one row per HitchFilterDestInfo with
 * a title and a count badge, styled by the item's selected flag and bgRadiusPosition. The host
 * stores the list through refresh and must then notify the adapter itself. Binding reads only that
 * stored list by position. A row tap passes the bound item to clickFunction through
 * runNoQuickClick, and getData hands the same list back.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.publicbundle.logger.Logger

/**
 * 顺风车 司机侧 过滤 目的地 左侧列表
 */
@SuppressLint("UseCompatLoadingForDrawables")
class HitchDriverFilterDestLeftAdapter(val context: Context) :
    RecyclerView.Adapter<HitchDriverFilterDestLeftAdapter.FilterDestLeftViewHolder>() {

    /**
     * Null until the first refresh; until then getItemCount reports 0 and getData returns an empty
     * list.
     */
    private var destItems: List<HitchFilterDestInfo>? = null

    /**
     * Set by the host; while it is null, taps do nothing.
     */
    var clickFunction: ((HitchFilterDestInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterDestLeftViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.view_hitch_driver_filter_destination_left_item,
            parent,
            false
        )
        return FilterDestLeftViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterDestLeftViewHolder, position: Int) {

        Logger.info("Miyagi_Filter", "DestLeftAdapter-position:$position")

        // getOrNull guards a position outside the stored list; such a row is skipped entirely and
        // keeps whatever a recycled holder last showed.
        destItems?.getOrNull(position)?.also { data ->

            Logger.info("Miyagi_Filter", "DestLeftAdapter-item:$data")

            holder.getTitleView()?.text = data.title
            holder.getCountView()?.text = "${data.selectCount}"

            //是否选中
            if (data.selected) {

                Logger.info("position $position is selected")

                holder.getTitleView()?.typeface = Typeface.DEFAULT_BOLD
                holder.getTitleView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_0083ff)
                )
                holder.getCountView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_0083ff)
                )
                holder.getCountView()?.background =
                    context.getDrawable(R.drawable.hitch_oval_solid_e6f6ff_size_16)

                // A selected row always gets a flat color and ignores bgRadiusPosition.
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.hitch_color_ffffff)
                )

            } else {

                holder.getTitleView()?.typeface = Typeface.DEFAULT
                holder.getTitleView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_242629)
                )
                holder.getCountView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_5A6066)
                )
                holder.getCountView()?.background =
                    context.getDrawable(R.drawable.hitch_oval_solid_e5e9ed_size_16)

                // 1 picks the bottom layer-list drawable, 2 the top one, and any other value falls
                // back to a flat color.
                when (data.bgRadiusPosition) {
                    1 -> {
                        holder.itemView.background =
                            context.getDrawable(R.drawable.hitch_layer_list_filter_dest_bottom_bg)
                    }
                    2 -> {
                        holder.itemView.background =
                            context.getDrawable(R.drawable.hitch_layer_list_filter_dest_top_bg)
                    }
                    else -> {
                        holder.itemView.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.hitch_color_f0f2f5)
                        )
                    }
                }

            }

            // Applied after the branch, so it holds for both states: a selectCount of 0 or less
            // hides the badge, while 3 shows "3".
            holder.getCountView()?.visibility =
                if (data.selectCount > 0) View.VISIBLE else View.GONE

            // The listener captures the item bound now, so the callback receives that instance
            // until the row is bound again.
            holder.itemView.setOnClickListener {
                dispatchClick(data, it)
            }
        }

    }

    private fun dispatchClick(info: HitchFilterDestInfo, view: View) {
        runNoQuickClick {
            clickFunction?.invoke(info)
        }
    }

    /**
     * Only swaps the reference; no row redraws until the caller notifies the adapter.
     */
    fun refresh(list: List<HitchFilterDestInfo>) {
        destItems = list
    }

    fun getData(): List<HitchFilterDestInfo> {
        return destItems ?: emptyList()

    }

    override fun getItemCount(): Int {
        return destItems?.size ?: 0
    }

    /**
     * Each lookup yields null if the inflated layout lacks that id; every use goes through ?., so
     * a missing view is simply skipped.
     */
    inner class FilterDestLeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView? = itemView.findViewById<TextView>(R.id.tvText)
        private val countView: TextView? = itemView.findViewById<TextView>(R.id.tvNum)
        fun getTitleView() = titleView
        fun getCountView() = countView
    }


}
