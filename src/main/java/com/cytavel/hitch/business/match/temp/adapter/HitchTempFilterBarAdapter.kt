/*
 * Adapts a list of filter-bar entries into RecyclerView rows, each showing a title, an arrow
 * drawable and an optional count badge. The caller fills the list with setItems and sets
 * clickListener, and each row's click passes the entry bound to that row to the listener. setItems
 * only swaps the list reference, so the caller must trigger a refresh for the change to show.
 * onBindViewHolder rewrites alignment, color, drawable and padding on every bind because holders
 * are reused across positions.
 */
package com.cytavel.hitch.business.match.temp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.HitchDrawableRightTextView
import com.cytavel.publicbundle.logger.Logger

class HitchTempFilterBarAdapter(var context: Context) :
    RecyclerView.Adapter<HitchTempFilterBarAdapter.FilterBarViewHolder>() {

    /**
     * Null until setItems is called, and getItemCount then reports zero rows.
     */
    private var items: List<HitchFilterBarInfo>? = null


    /**
     * Receives the entry that was bound to the row that was clicked.
     */
    var clickListener: ((HitchFilterBarInfo) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterBarViewHolder {

        val itemView =
            LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_bar_item, parent, false)
        return FilterBarViewHolder(itemView);
    }

    override fun onBindViewHolder(holder: FilterBarViewHolder, position: Int) {

        Logger.d("Hitch_Filter", "position:${position}")
        // An out-of-range position or a null list leaves the holder as it was last bound.
        val info = items?.getOrNull(position) ?: return
        Logger.d("Hitch_Filter", "item:${info}")

        // first item sticks to the start, last to the end, the rest are centered
        holder.filterNameView?.layoutParams =
            (holder.filterNameView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {

                // Branches are tried in order, so a single-item list hits position 0 and is
                // start-aligned. With three items, 0 sticks to the start, 2 to the end and 1 is
                // centered.
                when (position) {
                    0 -> {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.UNSET
                    }
                    // Null when items is null, and then no position matches this branch.
                    items?.size?.let { it - 1 } -> {
                        startToStart = ConstraintLayout.LayoutParams.UNSET
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    else -> {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }

            }

        holder.filterNameView?.apply {
            text = info.title
        }

        when {
            // Highlight wins over currentClickFilter for the text color. currentClickFilter then
            // only picks the up arrow over the down arrow.
            info.highLight -> {
                holder.filterNameView?.setTextColor(
                    getContextColor(
                        context,
                        R.color.hitch_color_0083ff
                    )
                )
                if (!info.currentClickFilter) {
                    holder.filterNameView?.setEndDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.hitch_ic_small_arrow_selected_down
                        )
                    )
                } else {
                    holder.filterNameView?.setEndDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.hitch_ic_small_arrow_selected_up
                        )
                    )
                }

            }
            // The plain, unselected look: the neutral text color and the unselected down arrow.
            !info.currentClickFilter -> {
                holder.filterNameView?.setTextColor(
                    getContextColor(
                        context,
                        R.color.hitch_color_242629
                    )
                )
                holder.filterNameView?.setEndDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.hitch_ic_small_arrow_down
                    )
                )
            }
            else -> {
                // Not highlighted but currently clicked is drawn the same as highlighted and
                // clicked.
                holder.filterNameView?.setTextColor(
                    getContextColor(
                        context,
                        R.color.hitch_color_0083ff
                    )
                )
                holder.filterNameView?.setEndDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.hitch_ic_small_arrow_selected_up
                    )
                )
            }

        }

        val num = info.num
        // A count of 0 or 1 is treated like no count, so no badge is shown.
        if (num != null && num > 1) {

            // The arrow is removed while a badge is shown, so the badge takes its place.
            holder.filterNameView?.clearDrawable()
            holder.filterNameView?.compoundDrawablePadding = 0
            holder.numView?.makeVisible()
            // For example, 150 shows as "99+" and 7 shows as "7".
            holder.numView?.text = if (num > 99) "99+" else num.toString()


            // Measures the badge at its natural size before layout, so its end padding can be
            // reserved right away.
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            holder.numView?.measure(spec, spec)
            // The larger of height and width is used, so a badge wider than it is tall still fits.
            val heightMax = Math.max(holder.numView?.measuredHeight ?: 0, holder.numView?.measuredWidth ?: 0)
            if (heightMax > 0) {
                Logger.d("Hitch_Filter", "hW:${heightMax}")
                holder.filterNameView?.setPadding(
                    0,
                    0,
                    heightMax + holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_2dp),
                    0
                )
            } else {
                // Falls back to a fixed gap when measuring gave zero in both directions.
                holder.filterNameView?.setPadding(
                    0,
                    0,
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_18dp),
                    0
                )
            }

        } else {
            // Resets the padding a recycled holder may still carry from an earlier row that had a
            // badge.
            holder.filterNameView?.setPadding(0, 0, 0, 0)
            holder.filterNameView?.compoundDrawablePadding =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_1dp)
            holder.numView?.makeGone()
        }

        // The lambda captures this bind's info, so each rebind replaces the listener with one for
        // the new entry.
        holder.itemView.setOnClickListener {
            runNoQuickClick {
                clickListener?.invoke(info)
            }
        }
    }


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Returns an empty list, never null, before setItems has been called.
     */
    fun getItems(): List<HitchFilterBarInfo> {
        return items ?: emptyList()
    }


    fun setItems(filterBar: List<HitchFilterBarInfo>) {
        items = filterBar
    }


    /**
     * The two views are looked up once per holder and may be null if the layout lacks those ids.
     */
    inner class FilterBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var filterNameView: HitchDrawableRightTextView? = itemView.findViewById(R.id.tvFilterName)
        var numView: TextView? = itemView.findViewById(R.id.tvNum)

    }
}
