/*
 * Shows a horizontal row of filter chips in a RecyclerView that is inflated into this frame.
 * Callers must run initView first. It sets the layout manager, creates the adapter and wires item
 * clicks and scroll events to the public callbacks. Until then, refresh and setItemBg do nothing,
 * because the adapter is still null. refresh computes a DiffUtil diff off the main thread, swaps
 * the adapter's list and then dispatches the changes. The adapter styles each chip from its
 * isDisabled and selected flags and an optional background colour.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.utils.HitchShapeUtils
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterQuickScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created only in initView and null until then, so refresh and setItemBg return without effect
     * before that call.
     */
    private var mAdapter: HitchFilterQuickScreenAdapter? = null

    // item点击回调
    var clickCallback: ((HitchFilterFineScreenItemInfo) -> Unit)? = null

    // 滚动回调
    var scrolledCallback: ((lastVisibleItem: Int?, data: List<HitchFilterFineScreenItemInfo>?) -> Unit)? =
        null

    init {
        // Attaches the layout to this FrameLayout itself, so rcQuickScreen is a child that
        // findViewById can reach from every method below.
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_quick_screen, this)
    }

    /**
     * 获取RecyclerView
     */
    fun getFilterQuickScreenRecyclerView(): HitchNewHomeRecyclerViewInScroll = findViewById(R.id.rcQuickScreen)

    /**
     * 初始化View
     */
    fun initView() {
        // With no item animator, the inserts, removals and moves that refresh dispatches apply at
        // once instead of animating.
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcQuickScreen)?.itemAnimator = null
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcQuickScreen)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Calling initView again would build a fresh adapter and add a second scroll listener, so
        // it is meant to run once.
        mAdapter = HitchFilterQuickScreenAdapter(context).apply {
            // The lambda reads clickCallback at click time, so the callback may be assigned before
            // or after initView.
            clickFunction = {
                clickCallback?.invoke(it)
            }
        }
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcQuickScreen)?.adapter = mAdapter
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcQuickScreen)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findLastVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no item is
                // visible, and that value is passed on as is, together with the adapter's current
                // list.
                val layoutManager = recyclerView.layoutManager
                (layoutManager as? LinearLayoutManager)?.let { linearLayoutManager ->
                    scrolledCallback?.invoke(
                        linearLayoutManager.findLastVisibleItemPosition(),
                        mAdapter?.getData()
                    )
                }
            }
        })
    }

    /**
     * 刷新数据
     * @param data 数据
     */
    suspend fun refresh(data: List<HitchFilterFineScreenItemInfo>) {
        // Without initView there is no adapter, and the new data is dropped.
        val adapter = mAdapter ?: return
        // The old list is read here on the Default dispatcher, before the adapter's list is
        // replaced below, so the diff compares the list currently shown with data.
        val diffResult = withContext(Dispatchers.Default) {
            val diffCallback = HitchFilterQuickScreenDiffCallback(
                newData = data,
                oldData = adapter.getData()
            )
            DiffUtil.calculateDiff(diffCallback)
        }
        // The list must be swapped before dispatching, because the notify calls make the
        // RecyclerView bind positions against dataSource.
        adapter.refresh(data)
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * 滚动到最左边
     */
    fun scrollToStart() {
        // Jumps to the first item without smooth scrolling.
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcQuickScreen)?.scrollToPosition(0)
    }

    /**
     * 设置itemBg
     * @param bg Int
     */
    fun setItemBg(bg: Int) {
        // Ignored until initView has created the adapter.
        mAdapter?.setItemBg(bg)
    }

    /**
     * Holds the list only by reference and never copies or changes it itself.
     */
    class HitchFilterQuickScreenAdapter(val context: Context) :
        RecyclerView.Adapter<HitchFilterQuickScreenAdapter.HitchTitleRadioBoxViewHolder>() {

        var dataSource: List<HitchFilterFineScreenItemInfo>? = null

        var clickFunction: ((HitchFilterFineScreenItemInfo) -> Unit)? = null

        /**
         * Fill for chips not shown as disabled-and-selected; null falls back to the white colour
         * resource.
         */
        var itemBg: Int? = null

        /**
         * 获取原数据
         * @return List<HitchFilterFineScreenItemInfo>
         */
        fun getData(): List<HitchFilterFineScreenItemInfo> {
            // Returns a new empty list when no data was set, so the diff treats the first refresh
            // as pure insertions.
            return dataSource ?: arrayListOf()
        }

        override fun getItemCount(): Int {
            return dataSource?.size ?: 0
        }

        override fun onBindViewHolder(
            holder: HitchTitleRadioBoxViewHolder,
            position: Int
        ) {
            // Logs on every bind, including the full rebind that setItemBg triggers.
            Logger.log("HitchDriverFilterTitleRadioBoxView", "onBindViewHolder - position：$position")
            // Padding depends on position. The first item gets 10dp left and 8dp right, the last
            // gets 10dp right only, and the others get 8dp right. With a single item, position 0
            // is also the last, and the first branch wins, giving 10dp left and 8dp right.
            dataSource?.getOrNull(position)?.let { data ->
                if (position == 0) {
                    holder.flRoot?.setPadding(holder.itemView.context.resources.getDimensionPixelSize(
                        R.dimen.hitch_10dp), 0,
                        holder.itemView.context.resources.getDimensionPixelSize(
                            R.dimen.hitch_8dp), 0)
                } else if (position == itemCount - 1) {
                    holder.flRoot?.setPadding(0, 0,
                        holder.itemView.context.resources.getDimensionPixelSize(
                            R.dimen.hitch_10dp), 0)
                } else {
                    holder.flRoot?.setPadding(0, 0,
                        holder.itemView.context.resources.getDimensionPixelSize(
                            R.dimen.hitch_8dp), 0)
                }
                holder.tvText?.text = data.name
                // When isDisabled is true, selected chooses between a blue 0.5dp stroke with bold
                // blue text and a plain fill with the item's defaultTextColor. When it is false,
                // the fill is plain and the text is always the grey colour resource, whatever
                // selected holds.
                when {
                    data.isDisabled -> {
                        if (data.selected) {
                            holder.tvText?.background =
                                HitchShapeUtils.getRoundRectStrokeDrawable(
                                    ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.hitch_color_e6f6ff
                                    ),
                                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_6),
                                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_0_5dp),
                                    ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.hitch_color_0083ff
                                    )
                                )
                            holder.tvText?.setTextColor("#0083ff".parseColor())
                            holder.tvText?.setTypeface(null, Typeface.BOLD)
                        } else {
                            holder.tvText?.background =
                                HitchShapeUtils.getRoundRectDrawable(
                                    itemBg ?: ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.hitch_color_ffffff
                                    ),
                                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_6),
                                )
                            holder.tvText?.setTextColor(data.defaultTextColor)
                            holder.tvText?.setTypeface(null, Typeface.NORMAL)
                        }
                    }
                    else -> {
                        holder.tvText?.background =
                            HitchShapeUtils.getRoundRectDrawable(
                                itemBg ?: ContextCompat.getColor(
                                    holder.itemView.context,
                                    R.color.hitch_color_ffffff
                                ),
                                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_6),
                            )
                        holder.tvText?.setTextColor(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.hitch_color_BCC4CC
                            )
                        )
                        holder.tvText?.setTypeface(null, Typeface.NORMAL)
                    }
                }
                // Set for every bound item, whatever its state, so deciding what a click means is
                // up to clickCallback.
                holder.itemView.setOnClickListener {
                    clickFunction?.invoke(data)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HitchTitleRadioBoxViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.view_hitch_driver_filter_quick_screen_item, parent, false)
            return HitchTitleRadioBoxViewHolder(view)
        }

        /**
         * Only replaces the reference and sends no notify. Callers go through the view's refresh,
         * which dispatches the diff afterwards.
         */
        fun refresh(data: List<HitchFilterFineScreenItemInfo>) {
            this.dataSource = data
        }

        fun setItemBg(bg: Int) {
            // Skipping an unchanged colour avoids a full rebind. A new colour calls
            // notifyDataSetChanged, because every visible chip may use itemBg.
            if (itemBg == bg) {
                return
            }
            this.itemBg = bg
            notifyDataSetChanged()
        }

        /**
         * Views are looked up once per holder and reused on each bind. Both are nullable, so a
         * layout missing either id only skips that part of the styling.
         */
        inner class HitchTitleRadioBoxViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            var tvText: TextView? = null
            var flRoot: FrameLayout? = null

            init {
                tvText = itemView.findViewById(R.id.tvText)
                flRoot = itemView.findViewById(R.id.flRoot)
            }
        }
    }

    /**
     * Both checks compare whole items with equals. An item whose fields changed therefore matches
     * nothing and is dispatched as a removal plus an insertion rather than as a change.
     */
    class HitchFilterQuickScreenDiffCallback(
        private val newData: List<HitchFilterFineScreenItemInfo>,
        private val oldData: List<HitchFilterFineScreenItemInfo>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldData.size

        override fun getNewListSize() = newData.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            newData.getOrNull(newItemPosition) == oldData.getOrNull(oldItemPosition)
    }
}
