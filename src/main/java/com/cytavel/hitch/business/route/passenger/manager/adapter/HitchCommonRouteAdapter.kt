/*
 * Shows common routes in a RecyclerView, one card per HitchCommonRouteState. refresh diffs the
 * current and new lists on a background dispatcher, then swaps in the new list and dispatches the
 * changes. onBindViewHolder reads each item by position. It picks a background and spacing from
 * radiusType, fills texts and icons, and hides the divider on the last row. Row clicks pass
 * through runNoQuickClick to onItemClickListener.
 */
package com.cytavel.hitch.business.route.passenger.manager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.passenger.manager.ui.state.HitchCommonRouteState
import com.cytavel.hitch.business.route.passenger.manager.ui.state.RadiusType
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.utils.ScreenUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class HitchCommonRouteAdapter(var context: Context) :
    RecyclerView.Adapter<HitchCommonRouteAdapter.CommonRouteViewHolder>() {

    /**
     * Null until the first refresh, so getItemCount reports 0 and binding returns early.
     */
    private var items: List<HitchCommonRouteState>? = null

    // 点击
    var onItemClickListener: ((HitchCommonRouteState) -> Unit)? = null

    /**
     * When no listener is set, the click does nothing.
     */
    private fun onRouteItemClick(state: HitchCommonRouteState) {
        runNoQuickClick {
            onItemClickListener?.invoke(state)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRouteViewHolder =
        CommonRouteViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_common_route, parent, false)
        )


    /**
     * The diff compares a snapshot of the current list with the new one. items is replaced and
     * updates are dispatched only after the diff returns, so the adapter's size matches what
     * DiffUtil reports.
     */
    suspend fun refresh(list: List<HitchCommonRouteState>) {
        val oldList = items.orEmpty()
        val result = withContext(Dispatchers.Default) {
            val diffResult = DiffUtil.calculateDiff(
                CommonRouteDiffCallback(
                    newStates = list,
                    oldStates = oldList
                )
            )
            // If the calling coroutine was cancelled during the diff, this throws, and items and
            // the view stay unchanged.
            ensureActive()
            diffResult
        }
        this.items = list
        result.dispatchUpdatesTo(this@HitchCommonRouteAdapter)
    }


    override fun onBindViewHolder(holder: CommonRouteViewHolder, position: Int) {
        val item = items?.getOrNull(position) ?: return
        // Defaults are the plain background, 20 as the top padding base and 16 as the divider
        // margin base. The when below overrides them per radiusType.
        var background = R.drawable.hitch_item_bg_pax_publish
        val radiusType = item.radiusType
        var paddingBottom = 20
        var topPadding = 16 //第二条线Top距离
        when {
            radiusType == RadiusType.TOP_ALL_HAVE_RADIUS.type -> {
                background = R.drawable.hitch_item_bg_pax_publish_top
            }
            // Bottom card uses the bottom background, swaps the bases to 16 for padding and 20 for
            // the divider margin.
            radiusType == RadiusType.BOTTOM_ALL_HAVE_RADIUS.type -> {
                background = R.drawable.hitch_item_bg_pax_publish_bottom
                paddingBottom = 16
                topPadding = 20
            }
            radiusType == RadiusType.TOP_ALL_HAVE_RADIUS.type -> {
                topPadding = 20
            }
            radiusType == RadiusType.ALL_NO_RADIUS.type -> {
                background = R.drawable.hitch_item_bg_pax_publish_center
                paddingBottom = 16
            }
            else -> {
                paddingBottom = 16
            }
        }
        holder.itemLayout?.setBackgroundResource(background)
        // The value held in paddingBottom, times 3, becomes the top padding: 20 gives 60 px and 16
        // gives 48 px. Bottom padding is always 0.
        holder.itemLayout?.setPadding(48, paddingBottom * 3, 48, 0)
        holder.routeNameView?.text = item.routeName
        // Each address is capped at half the screen width minus 50 dp. On a 1080 px screen at
        // density 3 that is 540 - 150 = 390 px.
        val maxWidth = ScreenUtils.getScreenWidth(context).div(2).minus(dpToPxInt(50))
        holder.startAddressView?.apply {
            text = item.startAddress
            setMaxWidth(maxWidth)
        }
        holder.endAddressView?.apply {
            text = item.endAddress
            setMaxWidth(maxWidth)
        }
        holder.midArrowView?.let {
            Glide.with(context).load(item.addressMidIcon).into(it)
        }
        holder.rightArrowView?.let {
            Glide.with(context).load(item.rightArrowIcon).into(it)
        }

        holder.lineView?.let {
            val constraintLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            // topPadding 20 gives a 60 px divider margin; 16 gives 48 px.
            constraintLayoutParams.topMargin = topPadding * 3
            it.layoutParams = constraintLayoutParams
        }
        // With items null the target is -1, which no position equals.
        if (position == (items?.size?.minus(1) ?: -1)) {
            holder.lineView?.makeInvisible()
        } else {
            holder.lineView?.makeVisible()
        }
        // The listener captures the item bound here, so a recycled holder reports the item it was
        // last bound to.
        holder.itemView.setOnClickListener {
            onRouteItemClick(item)
        }
    }



    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Child views are looked up once per holder; a missing id stays null, and its binding step is
     * skipped by the safe calls.
     */
    inner class CommonRouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ConstraintLayout? = null
        var routeNameView: TextView? = null
        var startAddressView: TextView? = null
        var endAddressView: TextView? = null
        var midArrowView: ImageView? = null
        var rightArrowView: ImageView? = null
        var lineView: View? = null

        init {
            itemLayout = itemView.findViewById(R.id.itemLayout)
            routeNameView = itemView.findViewById(R.id.tvCommonRouteName)
            startAddressView = itemView.findViewById(R.id.tvStartAddress)
            endAddressView = itemView.findViewById(R.id.tvEndAddress)
            midArrowView = itemView.findViewById(R.id.ivAddressMidArrow)
            rightArrowView = itemView.findViewById(R.id.ivArrowRight)
            lineView = itemView.findViewById(R.id.viewLine)
        }
    }
}
