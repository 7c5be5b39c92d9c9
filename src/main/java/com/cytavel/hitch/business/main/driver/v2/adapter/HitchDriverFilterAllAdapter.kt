/*
 * Shows a flat list of driver filter rows in a RecyclerView and picks one of three row layouts for
 * each item from its numeric type field. Callers hand in the list through setItems and must notify
 * the adapter themselves. onBindViewHolder pads title rows by their position and styles chip rows
 * by the filterItemInfo flags. It sends chip clicks to onFilterItemClick and time bar changes to
 * onTimeRangeChanged. HitchDriverFilterAllDiffCallback compares old and new lists of the same item
 * type.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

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
import com.cytavel.hitch.business.main.driver.v2.view.HitchTimeRangeSeekBar
import com.cytavel.hitch.utils.HitchShapeUtils
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils

class HitchDriverFilterAllAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes. getItemViewType maps item type 1 and 2 to these, and anything else to
     * TYPE_NORMAL.
     */
    companion object {
        const val TYPE_NORMAL = 0

        const val TYPE_TITLE = 1

        const val TYPE_TIME_RANGE = 2
    }

    /**
     * Called with the item's filterItemInfo when a chip in the isDisabled == true branch is
     * tapped. The call goes through runNoQuickClick.
     */
    var onFilterItemClick: ((filterItem: HitchFilterFineScreenItemInfo) -> Unit)? = null

    /**
     * Gets only the times from the seek bar's onTimeRangeChanged. onOriginTimeRangeChanged is not
     * forwarded.
     */
    var onTimeRangeChanged: ((pickStartTime: String, pickEndTime: String) -> Unit)? = null

    private var items: MutableList<HitchDriverFilterAllUIInfo>? = null

    /**
     * Keeps a reference to the caller's list without copying it and triggers no redraw, so the
     * caller must notify the adapter afterwards.
     */
    fun setItems(items: MutableList<HitchDriverFilterAllUIInfo>) {
        this.items = items
    }

    /**
     * Returns an empty list until setItems has been called.
     */
    fun getItems(): List<HitchDriverFilterAllUIInfo> = this.items ?: emptyList()

    override fun getItemCount() = items?.size ?: 0

    /**
     * For example, type 1 gives TYPE_TITLE, while type 0, 3, null or a position past the end gives
     * TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items?.getOrNull(position)?.type) {
            1 -> TYPE_TITLE
            2 -> TYPE_TIME_RANGE
            else -> TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // An unknown viewType gets a bare View holder, which no branch of onBindViewHolder
        // matches, so it stays blank.
        return when (viewType) {
            TYPE_NORMAL -> FilterAllNormalViewHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.view_hitch_driver_filter_all_item_normal,
                        parent,
                        false
                    )
            )

            TYPE_TITLE -> FilterAllTitleViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.view_hitch_driver_filter_all_item_title, parent, false)
            )

            TYPE_TIME_RANGE -> FilterAllTimeRangeViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.view_hitch_driver_filter_all_item_time_range, parent, false)
            )

            else -> object : RecyclerView.ViewHolder(View(context)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.d("HitchDriverFilterAllAdapter", "onBindViewHolder-position:$position")
        // The item may be null for a position out of range. The branches below then bind null text
        // and defaults instead of failing.
        val item = this.items?.getOrNull(position)
        when (holder) {
            is FilterAllNormalViewHolder -> {
                // The last row gets 16dp of bottom padding and the others get 10dp. Both branches
                // set padding because a recycled holder keeps its old padding.
                if (position == (items?.size ?: 0) - 1) {
                    holder.rootLayout?.setPadding(
                        0,
                        0,
                        0,
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp)
                    )
                } else {
                    holder.rootLayout?.setPadding(
                        0,
                        0,
                        0,
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_10dp)
                    )
                }
                holder.textView?.text = item?.filterItemInfo?.name
                /*
                * 减去左右padding和间隔后三等分
                * 结果就是在可视区域最多展示3个item
                * */
                val minWidth =
                    (ScreenUtils.getScreenWidth(holder.itemView.context) - DeviceUtil.a(
                        holder.itemView.context,
                        53f
                    )) / 3
                Logger.d("HitchDriverFilterAllAdapter", "FilterAllTitleViewHolder-minWidth:$minWidth")
                // For example, if ScreenUtils.getScreenWidth gives 1080 and DeviceUtil.a gives 159, minWidth is
                // (1080 - 159) / 3 = 307. Integer division drops the remainder.
                holder.textView?.setMinWidth(minWidth)
                // When isDisabled is true, the chip is clickable and styled by selected. Otherwise
                // it falls through to the grey, unclickable style below.
                if (item?.filterItemInfo?.isDisabled == true) {
                    if (item.filterItemInfo?.selected == true) {
                        // A selected chip gets a light fill, a 0.5dp blue stroke, blue bold text
                        // and 6dp corners.
                        holder.textView?.background =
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
                        holder.textView?.setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_0083ff
                            )
                        )
                        holder.textView?.setTypeface(null, Typeface.BOLD)
                    } else {
                        // An unselected chip gets a grey fill, dark normal text and no stroke.
                        holder.textView?.background =
                            HitchShapeUtils.createRoundRectDrawable(
                                ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.hitch_color_f0f2f5
                                ),
                                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp)
                            )
                        holder.textView?.setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_242629
                            )
                        )
                        holder.textView?.setTypeface(null, Typeface.NORMAL)
                    }
                } else {
                    holder.textView?.background =
                        HitchShapeUtils.createRoundRectDrawable(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_f0f2f5
                            ),
                            holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp)
                        )
                    holder.textView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_BCC4CC
                        )
                    )
                    holder.textView?.setTypeface(null, Typeface.NORMAL)
                    // Clearing the listener stops a recycled holder from keeping a click handler
                    // from an earlier bind. The return then skips setting a new one.
                    holder.itemView.setOnClickListener(null)
                    return
                }
                // The listener is set on every selectable bind so a recycled holder reports the item
                // captured here, not the item from an earlier bind.
                holder.itemView.setOnClickListener {
                    runNoQuickClick {
                        item?.filterItemInfo?.let {
                            onFilterItemClick?.invoke(it)
                        }
                    }
                }
            }

            is FilterAllTitleViewHolder -> {
                // Sets the title text before the root check, so it shows even when clRoot is
                // missing.
                holder.titleView?.text = item?.filterName
                val rootLayout = holder.rootLayout ?: return
                // The first row gets 16dp of top padding and later titles get 20dp, which spaces
                // each new section from the chips above it. Left and bottom padding are the same
                // in both cases.
                if (position == 0) {
                    rootLayout.setPadding(
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_10dp),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp),
                        0,
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp)
                    )
                } else {
                    rootLayout.setPadding(
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_10dp),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_20dp),
                        0,
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp)
                    )
                }
            }

            is FilterAllTimeRangeViewHolder -> {
                Logger.d("HitchDriverFilterAllAdapter", "FilterAllTimeRangeViewHolder-showTimeBar")
                // A layout without hcRangeSeekBar leaves the row unbound.
                val seekBar = holder.seekBar ?: return
                val filterRange = item?.filterRange
                // A null filterRange or null fields fall back to the whole 00:00–24:00 range,
                // fully selected, with a minInterval of 5.
                val startTime = filterRange?.startTime ?: "00:00"
                val endTime = filterRange?.endTime ?: "24:00"
                val selectStartTime = filterRange?.selectStartTime ?: "00:00"
                val selectEndTime = filterRange?.selectEndTime ?: "24:00"
                val minInterval = filterRange?.minInterval ?: 5
                // Called on every bind with a new listener object, so the bar is redrawn from the
                // item's values each time it is bound.
                seekBar.showTimeBar(
                    startTime,
                    endTime,
                    selectStartTime,
                    selectEndTime,
                    minInterval,
                    rangeChangedListener = object : HitchTimeRangeSeekBar.OnTimeRangeChangedListener {
                        override fun onTimeRangeChanged(pickStartTime: String, pickEndTime: String) {
                            onTimeRangeChanged?.invoke(pickStartTime, pickEndTime)
                        }

                        // Left empty, so origin changes from the bar reach no caller.
                        override fun onOriginTimeRangeChanged(
                            pickStartTime: String,
                            pickEndTime: String,
                            originStartTime: String,
                            originEndTime: String,
                            departureTime: String
                        ) {
                        }
                    })
            }
        }

    }


    /**
     * Looks up the views once when the holder is created. Either field is null if the inflated
     * layout lacks that id, and bind then skips it through safe calls.
     */
    inner class FilterAllNormalViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var rootLayout: FrameLayout? = null

        var textView: TextView? = null

        init {
            rootLayout = itemView.findViewById(R.id.flRoot)
            textView = itemView.findViewById(R.id.tvText)
        }
    }


    inner class FilterAllTitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var rootLayout: ConstraintLayout? = null

        var titleView: TextView? = null

        init {
            rootLayout = itemView.findViewById(R.id.clRoot)
            titleView = itemView.findViewById(R.id.tvTitle)
        }
    }

    /**
     * Holds the time range bar, which is looked up once at creation. It is null if the layout has
     * no hcRangeSeekBar.
     */
    inner class FilterAllTimeRangeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var seekBar: HitchTimeRangeSeekBar? = null

        init {
            seekBar = itemView.findViewById(R.id.hcRangeSeekBar)
        }

    }

}
