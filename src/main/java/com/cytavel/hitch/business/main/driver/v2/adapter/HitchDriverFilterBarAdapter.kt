/*
 * Shows a horizontal RecyclerView bar of filter entries, where each row has a title and either a
 * count badge or a down/up arrow. The caller stores the list with setItems and the click callback
 * with setOnItemClick, and onBindViewHolder reads both each time a row is bound. setItems only
 * swaps the list reference, so the caller must tell the RecyclerView about changes itself. The
 * title colour and arrow icon come from the highLight and currentClickFilter flags. Taps pass
 * through runNoQuickClick before the callback gets the bound entry.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils

class HitchDriverFilterBarAdapter(var context: Context) : RecyclerView.Adapter<HitchDriverFilterBarAdapter.FilterBarViewHolder>() {
    /**
     * Stays null until setItems is called, and getItemCount reports 0 while it is null.
     */
    private var items: List<HitchFilterBarInfo>? = null
    /**
     * Read when a tap happens rather than when the row is bound, so replacing it also affects rows
     * that are already bound.
     */
    private var onItemClick: ((HitchFilterBarInfo) -> Unit)? = null
    inner class FilterBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null
        var numView: TextView? = null
        var arrowView: ImageView? = null

        init {
            nameView = itemView.findViewById(R.id.tvFilterName)
            numView = itemView.findViewById(R.id.tvNum)
            arrowView = itemView.findViewById(R.id.ivArrowDown)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterBarViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_home_filter_bar_item, parent, false)
        return FilterBarViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: FilterBarViewHolder, position: Int) {
        val viewHolder = holder
        Logger.d("Driver_Filter","position:$position")
        // The title width is recomputed on every bind from the current item count, so rows bound
        // before a count change keep their old limit until they are rebound.
        val count = itemCount
        if (count > 0){
            // Each title gets an equal share of the ScreenUtils.getScreenWidth value minus 52dp. For example,
            // 1080px minus 156px (52dp at 3x) over 3 items gives a max width of 308px.
            val maxWidth = (ScreenUtils.getScreenWidth(context) - viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_52dp)).div(count)
            viewHolder.nameView?.maxWidth = maxWidth
        }
        // A position past the end of the list binds nothing, and the row keeps whatever it showed
        // before.
        items?.getOrNull(position)?.let { info ->
            Logger.d("Driver_Filter","item:$info")
            viewHolder.nameView?.text = info.title


            // Highlighted titles are always blue, with an up arrow when this is the current filter
            // and the selected down arrow otherwise. A title that is not highlighted turns blue
            // with an up arrow only while it is the current filter, and otherwise shows dark text
            // and the plain down arrow.
            if (info.highLight){
                viewHolder.nameView?.setTextColor(context.getContextColor(R.color.hitch_color_0083ff))
                if (info.currentClickFilter){
                    viewHolder.arrowView?.setImageResource(R.drawable.hitch_ic_small_arrow_selected_up)
                } else {
                    viewHolder.arrowView?.setImageResource(R.drawable.hitch_ic_small_arrow_selected_down)
                }
            } else {
                if (info.currentClickFilter){
                    viewHolder.nameView?.setTextColor(context.getContextColor(R.color.hitch_color_0083ff))
                    viewHolder.arrowView?.setImageResource(R.drawable.hitch_ic_small_arrow_selected_up)
                } else {
                    viewHolder.nameView?.setTextColor(context.getContextColor(R.color.hitch_color_242629))
                    viewHolder.arrowView?.setImageResource(R.drawable.hitch_ic_small_arrow_down)
                }
            }
            val num = info.num

            // A count hides the arrow, so the badge and the arrow are never shown together.
            if (num != null){
                viewHolder.arrowView?.makeGone()
                viewHolder.numView?.makeVisible()
                // For example, 120 shows "99+" and 7 shows "7".
                viewHolder.numView?.text = if (num > 99) "99+" else num.toString()
                // The badge is measured with no size limit before layout, so its text width is
                // known here and can be used as padding.
                val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                viewHolder.numView?.measure(spec,spec)
                var maxPadding = viewHolder.numView?.measuredWidth ?: 0

                if (maxPadding <= 0) {
                    // 如果没有测量到，取16dp
                    maxPadding = viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_16dp)
                }
                Logger.d("Driver_Filter","maxPadding:$maxPadding")
                // The title's right padding is the badge width plus 1dp, which is 33px for a 30px
                // badge at 3x density.
                viewHolder.nameView?.setPadding(0,0,maxPadding + viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_1dp),0)
            }else{

                // With no count, a fixed 15dp of right padding is reserved for the arrow instead.
                viewHolder.nameView?.setPadding(
                    0,
                    0,
                    viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_15dp),
                    0
                )
                viewHolder.numView?.makeGone()
                viewHolder.arrowView?.makeVisible()
            }
            // The listener is set again on each bind so that it captures this position's entry and
            // not an entry from a recycled row.
            holder.itemView.setOnClickListener {
                runNoQuickClick {
                    onItemClick?.invoke(info)
                }
            }
        }
    }

    fun setItems(items: List<HitchFilterBarInfo>) {
        this.items = items
    }

    fun setOnItemClick(onItemClick: ((HitchFilterBarInfo) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    fun getOnItemClick(): ((HitchFilterBarInfo) -> Unit)? {
        return onItemClick
    }

    /**
     * Never returns null, and gives an empty list before setItems has been called.
     */
    fun getItems(): List<HitchFilterBarInfo> {
        return items.orEmpty()
    }
}
