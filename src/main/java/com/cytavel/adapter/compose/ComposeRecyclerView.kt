/*
 * A RecyclerView that stacks several ordinary adapters into one list, each section laid out by its
 * own vlayout LayoutHelper, through a ComposeAdapter driven by a SafeVirtualLayoutManager. Each
 * added adapter is wrapped in a WrapAdapter with an increasing index and recorded in wrapAdapters,
 * in the same order as the sections given to delegateAdapter. Removal takes two steps:
 * removeAdapter moves a wrapper to waitingAdapters, and removeWaitList later takes all of them out
 * of delegateAdapter in one batch and refreshes. Footer display and load-state calls are forwarded
 * to delegateAdapter and the stored footer holder.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.cytavel.adapter.compose.widget.SafeVirtualLayoutManager

class ComposeRecyclerView : RecyclerView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    private val wrapAdapters = mutableListOf<WrapAdapter<out ViewHolder>>()

    /**
     * Wrappers already dropped from wrapAdapters that stay inside delegateAdapter until
     * removeWaitList runs.
     */
    private val waitingAdapters = mutableListOf<WrapAdapter<out ViewHolder>>()

    private var footerHolder: IFooterHolder? = null

    /**
     * Starts at 1 and grows by one for each added adapter, so each wrapper gets its own view-type
     * prefix.
     */
    private var nextIndex = 1

    /**
     * Both this and manager are lazy and first created in init, so delegateAdapter is built with
     * the same manager that becomes the layout manager.
     */
    private val delegateAdapter: ComposeAdapter by lazy {
        ComposeAdapter(manager)
    }

    private val manager: SafeVirtualLayoutManager by lazy {
        SafeVirtualLayoutManager(context)
    }

    init {
        layoutManager = manager
        adapter = delegateAdapter
        //第0层缓存设置
        setItemViewCacheSize(10)
        //第1层缓存设置
        setRecycledViewPool(RecycledViewPool().also {
            // The limit applies to view type 0 only; wrapped types begin with a wrapper index of
            // at least 1, so they are not 0 and keep the pool default.
            it.setMaxRecycledViews(0, 10)
        })
        // 禁用掉延迟加载动画
        layoutAnimation = null
    }

    fun addAdapter(pos: Int, adapter: Adapter<out ViewHolder>, layoutHelper: LayoutHelper) {
        val wrapAdapter = WrapAdapter(
            adapter as Adapter<ViewHolder>,
            layoutHelper,
            nextIndex
        )
        ++nextIndex
        // A position past the end appends: with two wrappers and pos 5 the new one goes to index
        // 2, while delegateAdapter still receives pos 5.
        if (wrapAdapters.size < pos) {
            wrapAdapters.add(wrapAdapter)
        } else {
            wrapAdapters.add(pos, wrapAdapter)
        }
        delegateAdapter.addAdapter(pos, wrapAdapter)
    }

    fun addAdapter(adapter: Adapter<out ViewHolder>) {
        addAdapter(adapter, LinearLayoutHelper())
    }

    fun addAdapter(adapter: Adapter<out ViewHolder>, layoutHelper: LayoutHelper) {
        val wrapAdapter = WrapAdapter(
            adapter as Adapter<ViewHolder>,
            layoutHelper,
            nextIndex
        )
        ++nextIndex
        wrapAdapters.add(wrapAdapter)
        delegateAdapter.addAdapter(wrapAdapter)
    }

    /**
     * New wrappers are inserted into wrapAdapters at pos (appended if pos is past the end), while
     * delegateAdapter inserts the whole batch at pos.
     */
    fun addAdapters(
        pos: Int,
        adapters: List<Pair<Adapter<out ViewHolder>, LayoutHelper>>
    ) {
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        adapters.forEach {
            val wrapAdapter = WrapAdapter(
                it.first as Adapter<ViewHolder>,
                it.second,
                nextIndex
            )
            ++nextIndex
            // Each wrapper lands right after the previous one of this batch, capped at the list
            // end; e.g. pos 1 with three adapters into four wrappers puts them at indices 1, 2 and
            // 3.
            wrapAdapters.add(minOf(pos + list.size, wrapAdapters.size), wrapAdapter)
            list.add(wrapAdapter)
        }
        delegateAdapter.addAdapters(pos, list)
    }

    fun addAdapters(
        adapters: List<Pair<Adapter<out ViewHolder>, LayoutHelper>>
    ) {
        // Appends after the adapters already in delegateAdapter.
        this.addAdapters(wrapAdapters.size + waitingAdapters.size, adapters)
    }

    /**
     * 查找指定position的wrapAdapter，并返回其index
     */
    fun findAdapterPosition(pos: Int): Int {
        // Returns -1 when no section holds pos, when the entry is not a DelegateAdapter.Adapter,
        // or when its wrapper sits only in waitingAdapters.
        val entry = delegateAdapter.findAdapterByPosition(pos) ?: return -1
        val adapter = entry.second as? DelegateAdapter.Adapter<*> ?: return -1
        return wrapAdapters.indexOf(adapter)
    }

    /**
     * Total item count across all sections as reported by delegateAdapter, not the number of
     * wrappers.
     */
    fun getAdapterCount() = delegateAdapter.itemCount

    fun loadEnd() {
        // These three calls do nothing unless setFooterViewHolder has stored a holder;
        // setFooterView alone leaves it null.
        footerHolder?.loadEnd()
    }

    fun noLoading() {
        footerHolder?.noLoading()
    }

    fun onLoading() {
        footerHolder?.onLoading()
    }

    fun removeAdapter(pos: Int) {
        // Throws IndexOutOfBoundsException for a pos outside wrapAdapters; later wrapper indices
        // shift down at once, but the rows stay visible until removeWaitList.
        val wrapAdapter = wrapAdapters[pos]
        waitingAdapters.add(wrapAdapter)
        wrapAdapters.removeAt(pos)
    }

    internal fun removeAllAdapter(start: Int, size: Int) {
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        // Picks indices start to start + size - 1; e.g. start 2 and size 3 give 2, 3 and 4.
        for (i in (start..start + size).filter { it < size + start }) {
            val wrapAdapter = wrapAdapters[i]
            list.add(wrapAdapter)
        }
        repeat(size) {
            wrapAdapters.removeAt(start)
        }
        delegateAdapter.removeAdapters(list)
        delegateAdapter.notifyDataSetChanged()
    }

    fun removeWaitList() {
        // An empty list returns early, so no refresh is triggered.
        if (waitingAdapters.isEmpty()) return
        val list = mutableListOf<DelegateAdapter.Adapter<*>>()
        waitingAdapters.forEach {
            list.add(it)
        }
        delegateAdapter.removeAdapters(list)
        waitingAdapters.clear()
        delegateAdapter.notifyDataSetChanged()
    }

    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "请替换成setFooterViewHolder"
    )
    fun setFooterView(view: View) {
        delegateAdapter.footerView = view
    }

    fun setFooterViewHolder(footer: IFooterHolder) {
        delegateAdapter.footerView = footer.getFooterView()
        footerHolder = footer
    }

    fun showFooter(show: Boolean) {
        // No refresh when the state is unchanged.
        if (delegateAdapter.footerEnabled == show) return
        delegateAdapter.footerEnabled = show
        delegateAdapter.notifyDataSetChanged()
    }

    fun showFooter(): Boolean {
        return delegateAdapter.footerEnabled
    }

    fun smoothToPosition(pos: Int) {
        manager.scrollToPositionWithOffset(pos, 0)
    }

    fun smoothToPositionWithOffset(pos: Int, offset: Int) {
        manager.scrollToPositionWithOffset(pos, offset)
    }
}
