/*
 * Shows a filter panel in a RecyclerView as a flat list of HitchDriverFilterAllUIInfo rows, each
 * drawn as a section title, an option chip or a time-range seek bar according to its type.
 * getItemViewType maps each row's type to one of the three TYPE_ constants, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder styles that holder from the row at the same
 * position. Chip taps go to the caller through onFilterItemClick, and range changes reported by
 * the seek bar's onOriginTimeRangeChanged go through onTimeRangeChanged. setFilterList only swaps
 * the list, so the caller must trigger the refresh itself.
 */
package com.cytavel.hitch.business.match.temp.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterAllUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.match.temp.view.HitchTimeMillsRangeSeekBar
import com.cytavel.hitch.utils.HitchShapeUtils
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils

/**
 * The constructor context is used only for inflating in onCreateViewHolder, while binding reads
 * resources from each holder's own itemView context.
 */
class HitchTempFilterTimeAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType compares the row's type field against these same values, so the data must
     * use 1 and 2 for titles and ranges, and any other value is drawn as a normal chip.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_TITLE = 1
        const val TYPE_TIME_RANGE = 2
    }

    /**
     * Null until setFilterList is called, and while it is null getItemCount reports 0 and
     * getFilterList returns an empty list.
     */
    private var filterList: List<HitchDriverFilterAllUIInfo>? = null

    private var onFilterItemClick : ((HitchFilterFineScreenItemInfo) -> Unit)? = null

    /**
     * Receives the Long values as decimal strings in the order pick start, pick end, origin start,
     * origin end, then departure time, which is empty when the seek bar passes null.
     */
    private var onTimeRangeChanged: ((pickStartTime: String, pickEndTime: String, originStartTime: String, originEndTime: String, departureTime: String) -> Unit)? = null

    /**
     * Does not call any notify method, so the caller must notify the adapter or dispatch a
     * DiffUtil result after replacing the list.
     */
    fun setFilterList(list: List<HitchDriverFilterAllUIInfo>) {
        this.filterList = list
    }

    fun getFilterList(): List<HitchDriverFilterAllUIInfo> {
        return this.filterList ?: emptyList()
    }

    fun setOnFilterItemClick(onFilterItemClick: ((HitchFilterFineScreenItemInfo) -> Unit)?) {
        this.onFilterItemClick = onFilterItemClick
    }

    fun getOnFilterItemClick(): ((HitchFilterFineScreenItemInfo) -> Unit)? {
        return this.onFilterItemClick
    }

    fun setOnTimeRangeChanged(onTimeRangeChanged: ((pickStartTime: String, pickEndTime: String, originStartTime: String, originEndTime: String, departureTime: String) -> Unit)?) {
        this.onTimeRangeChanged = onTimeRangeChanged
    }

    fun getOnTimeRangeChanged(): ((pickStartTime: String, pickEndTime: String, originStartTime: String, originEndTime: String, departureTime: String) -> Unit)? {
        return this.onTimeRangeChanged
    }


    /**
     * Only rows bound with isDisabled == true get this listener. It forwards the row's
     * filterItemInfo to onFilterItemClick inside runNoQuickClick and does nothing when the row or
     * its filterItemInfo is null.
     */
    private fun dispatchItemClick(dateInfo: HitchDriverFilterAllUIInfo?, presenter: HitchTempFilterTimeAdapter, view: View) {
        runNoQuickClick {
            dateInfo?.let {
                dateInfo.filterItemInfo?.let { item ->
                    presenter.onFilterItemClick?.invoke(item)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return filterList?.size ?: 0
    }

    /**
     * A null list, an out-of-range position or an unknown type all fall back to TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return when (filterList?.getOrNull(position)?.type) {
            TYPE_TITLE -> {
                TYPE_TITLE
            }
            TYPE_TIME_RANGE -> {
                TYPE_TIME_RANGE
            }
            else -> {
                TYPE_NORMAL
            }
        }
    }

    inner class FilterAllNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = null
        var rootLayout: FrameLayout? = null
        init {
            textView = itemView.findViewById(R.id.tvText)
            rootLayout = itemView.findViewById(R.id.flRoot)
        }
    }

    inner class FilterAllTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = null
        var rootLayout: ConstraintLayout? = null
        init {
            titleView = itemView.findViewById(R.id.tvTitle)
            rootLayout = itemView.findViewById(R.id.clRoot)
        }
    }

    inner class FilterAllTimeRangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var seekBar: HitchTimeMillsRangeSeekBar? = null
        init {
            seekBar = itemView.findViewById(R.id.hcRangeSeekBar)
        }
    }


    /**
     * Each condition below sets its value in both branches, because holders are recycled and would
     * otherwise keep the previous row's padding, colours or listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        Logger.d("HitchDriverFilterAllAdapter", "onBindViewHolder-position:$position")

        val item = filterList?.getOrNull(position)

        if (holder is FilterAllNormalViewHolder) {

            // The last row gets 16dp of bottom padding and every other chip gets 10dp.
            if (position == itemCount - 1) {
                holder.rootLayout?.setPadding(0, 0, 0, holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp))
            } else {
                holder.rootLayout?.setPadding(0, 0, 0, holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_10dp))
            }

            holder.textView?.text = item?.filterItemInfo?.name

            // Three chips per row share the width left after DeviceUtil.a(context, 53f) is taken
            // off. For example, with a 1080 screen width and 159 returned, the result is 921 / 3 =
            // 307.
            val width = (ScreenUtils.getScreenWidth(holder.itemView.context) - DeviceUtil.a(holder.itemView.context, 53f)) / 3
            Logger.d("HitchDriverFilterAllAdapter", "FilterAllTitleViewHolder-minWidth:$width")
            holder.textView?.minWidth = width

            // Rows with isDisabled == true are drawn as active chips: outlined in
            // hitch_color_0083ff and bold when selected, plain grey otherwise. Rows where it is
            // false or null get the hitch_color_BCC4CC text colour and lose their click listener.
            if (item?.filterItemInfo?.isDisabled == true) {
                if (item.filterItemInfo?.selected == true) {
                    holder.textView?.background = HitchShapeUtils.createRoundRectDrawable(
                        ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_e6f6ff),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_0_5dp),
                        ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_0083ff)
                    )
                    holder.textView?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_0083ff))
                    holder.textView?.setTypeface(null, Typeface.BOLD)
                } else {
                    holder.textView?.background = HitchShapeUtils.createRoundRectDrawable(
                        ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_f0f2f5),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp)
                    )
                    holder.textView?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_242629))
                    holder.textView?.setTypeface(null, Typeface.NORMAL)
                }
            } else {
                holder.textView?.background = HitchShapeUtils.createRoundRectDrawable(
                    ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_f0f2f5),
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp)
                )
                holder.textView?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.hitch_color_BCC4CC))
                holder.textView?.setTypeface(null, Typeface.NORMAL)
                holder.itemView.setOnClickListener(null)
            }
            // This pairs with the setOnClickListener(null) above, so only isDisabled == true rows
            // stay clickable after a holder is reused.
            if (item?.filterItemInfo?.isDisabled == true) holder.itemView.setOnClickListener { dispatchItemClick(item, this, it) }
        } else if (holder is FilterAllTitleViewHolder) {
            holder.titleView?.text = item?.filterName
            // Left 10dp, top 16dp for the first row and 20dp for later sections, right 0, bottom
            // 16dp.
            holder.rootLayout?.setPadding(holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_10dp),
                if (position == 0) {
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp)
                } else {
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_20dp)
                }, 0,
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp))
        } else if (holder is FilterAllTimeRangeViewHolder) {
            Logger.d("HitchDriverFilterAllAdapter", "FilterAllTimeRangeViewHolder-showTimeBar")
            holder.seekBar?.run {

                // Times arrive as strings and are parsed to Long. A missing or unparsable selected
                // start or end falls back to the range start or end, and then to 0.
                showTimeBar(item?.filterRange?.startTime?.toLongOrNull() ?: 0L,
                    item?.filterRange?.endTime?.toLongOrNull() ?: 0L,
                    item?.filterRange?.selectStartTime?.toLongOrNull() ?: item?.filterRange?.startTime?.toLongOrNull() ?: 0L,
                    item?.filterRange?.selectEndTime?.toLongOrNull() ?: item?.filterRange?.endTime?.toLongOrNull() ?: 0L,
                    (item?.filterRange?.minInterval?.toLong() ?: 5L) * 60 * 1000,
                    item?.filterRange?.departureTime?.toLongOrNull() ?: 0L, "我的出发时间",
                    object : HitchTimeMillsRangeSeekBar.OnTimeRangeChangedListener {
                        override fun onOriginTimeRangeChanged(
                            pickStartTime: Long,
                            pickEndTime: Long,
                            originStartTime: Long,
                            originEndTime: Long,
                            departureTime: String?
                        ) {
                            // Converts the seek bar's Long values back to strings before calling
                            // the adapter's callback.
                            this@HitchTempFilterTimeAdapter.onTimeRangeChanged?.invoke(
                                pickStartTime.toString(), pickEndTime.toString(), originStartTime.toString(), originEndTime.toString(), departureTime.orEmpty()
                            )
                        }

                        // Calls through onTimeRangeChanged are not forwarded to the caller.
                        override fun onTimeRangeChanged(pickStartTime: Long, pickEndTime: Long) {}
                    }
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_NORMAL -> return FilterAllNormalViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.view_hitch_driver_filter_all_item_normal,
                    parent,
                    false
                )
            )
            TYPE_TITLE -> return FilterAllTitleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.view_hitch_driver_filter_all_item_title,
                    parent,
                    false
                )
            )
            TYPE_TIME_RANGE -> return FilterAllTimeRangeViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.view_hitch_temp_filter_item_time_range,
                    parent,
                    false
                )
            )
        }
        return object : RecyclerView.ViewHolder(View(context)) {}
    }
}
