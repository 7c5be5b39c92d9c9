/*
 * Renders the right column of the driver's destination filter from HitchFilterDestItemInfo items,
 * using the same flow as the left column. refresh stores the list without notifying, binding reads
 * it by position, and a row tap passes the bound item to clickFunction through runNoQuickClick.
 * Here, selection switches the text styling and a check mark instead of the row background.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.publicbundle.logger.Logger

/**
 * 顺风车 司机侧 过滤 目的地 右侧列表
 */
@SuppressLint("UseCompatLoadingForDrawables")
class HitchDriverFilterDestRightAdapter(val context: Context) :
    RecyclerView.Adapter<HitchDriverFilterDestRightAdapter.FilterDestRightViewHolder>() {

    /**
     * Null before the first refresh, which gives a count of 0 and an empty getData result.
     */
    private var destItems: List<HitchFilterDestItemInfo>? = null

    var clickFunction: ((HitchFilterDestItemInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterDestRightViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.view_hitch_driver_filter_destination_right_item,
            parent,
            false
        )
        return FilterDestRightViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterDestRightViewHolder, position: Int) {

        Logger.info("Miyagi_Filter", "DestRightAdapter-position:$position")

        destItems?.getOrNull(position)?.also { data ->

            Logger.info("Miyagi_Filter", "DestRightAdapter-item:$data")

            // Falls back from poiName to adName to an empty string, so a row with neither name
            // shows blank text instead of stale text from a recycled holder.
            holder.getTitleView()?.text = data.poiName
                ?: data.adName
                ?: ""

            // Always written, and this adapter never changes its visibility, so a count of 0
            // appears as "0".
            holder.getCountView()?.text = "${data.count}"

            //是否选中
            if (data.selected) {

                holder.getTitleView()?.typeface = Typeface.DEFAULT_BOLD
                holder.getTitleView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_0083ff)
                )
                holder.getCountView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_0083ff)
                )
                holder.getCheckView()?.visibility = View.VISIBLE


            } else {

                holder.getTitleView()?.typeface = Typeface.DEFAULT
                holder.getTitleView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_242629)
                )
                holder.getCountView()?.setTextColor(
                    context.getContextColor(R.color.hitch_color_879099)
                )
                holder.getCheckView()?.visibility = View.GONE

            }

            // Captures the item bound now; the callback gets that instance until the row is bound
            // again.
            holder.itemView.setOnClickListener {
                dispatchClick(data, it)
            }

        }

    }

    private fun dispatchClick(info: HitchFilterDestItemInfo, view: View) {
        runNoQuickClick {
            clickFunction?.invoke(info)
        }
    }

    /**
     * Only swaps the reference; the caller must notify the adapter before rows redraw.
     */
    fun refresh(list: List<HitchFilterDestItemInfo>) {
        destItems = list
    }

    fun getData(): List<HitchFilterDestItemInfo> {
        return destItems ?: emptyList()

    }

    override fun getItemCount(): Int {
        return destItems?.size ?: 0
    }

    /**
     * Lookups are null when the layout lacks an id; every caller uses ?., so a missing view is
     * skipped.
     */
    inner class FilterDestRightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView? = itemView.findViewById<TextView>(R.id.tvText)
        private val countView: TextView? = itemView.findViewById<TextView>(R.id.tvNum)
        private val checkView: ImageView? = itemView.findViewById<ImageView>(R.id.ivCheck)
        fun getTitleView() = titleView
        fun getCountView() = countView
        fun getCheckView() = checkView
    }


}
