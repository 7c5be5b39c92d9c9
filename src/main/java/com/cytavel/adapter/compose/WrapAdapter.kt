/*
 * Adapts a plain RecyclerView.Adapter into a vlayout DelegateAdapter.Adapter that always uses the
 * LayoutHelper it was given. Inner change events reach the wrapper through dataObserver, which
 * reissues them as the wrapper's own notifications. View types are encoded by putting the wrapper
 * index in front of the inner type, and onCreateViewHolder and onBindViewHolder strip it off again
 * before calling the inner adapter. Binding can be skipped per inner type through the shared
 * skipTypes list, and hide empties the section.
 */
package com.cytavel.adapter.compose

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.cytavel.adapter.compose.utils.CrashTrackHelper
import com.cytavel.adapter.compose.widget.SimpleViewHolder
import java.util.concurrent.atomic.AtomicBoolean

class WrapAdapter<VH : RecyclerView.ViewHolder>(
    private val originAdapter: RecyclerView.Adapter<VH>,
    private val layoutHelper: LayoutHelper,
    private val index: Int
) : DelegateAdapter.Adapter<VH>() {

    companion object {
        /**
         * Shared by every WrapAdapter; holders of inner types listed here are created but not
         * bound, and getSkipTypes hands out the live mutable list.
         */
        private val skipTypes = mutableListOf<Int>()

        fun getSkipTypes() = skipTypes
    }

    /**
     * Registered in init; each callback repeats the inner adapter's change on the wrapper so
     * observers of the wrapper see the same rows change.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            notifyItemRangeChanged(positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            notifyItemRangeRemoved(positionStart, itemCount)
        }
    }

    init {
        originAdapter.registerAdapterDataObserver(dataObserver)
    }

    private fun wrapViewType(i: Int): Int {
        // Joins the digits, e.g. index 3 and inner type 12 give "312", i.e. 312.
        return "$index${originAdapter.getItemViewType(i)}".toInt()
    }

    private fun unwrapViewType(i: Int): Int = try {
        // Drops as many leading digits as the index has, e.g. 312 with index 3 gives 12; on any
        // parse failure the value is returned unchanged.
        i.toString().substring(index.toString().length).toInt()
    } catch (e: Exception) {
        e.printStackTrace()
        i
    }

    /**
     * Once set, getItemCount reports 0 so the section shows no rows; the inner adapter is left as
     * it is.
     */
    private val hidden = AtomicBoolean(false)

    fun hide() {
        hidden.set(true)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (hidden.get()) return 0
        return originAdapter.itemCount
    }

    override fun getItemId(position: Int): Long {
        return originAdapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return wrapViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Lifecycle calls like this one go to the superclass first, then to the inner adapter with
        // any exception caught and dropped.
        try {
            originAdapter.onAttachedToRecyclerView(recyclerView)
        } catch (e: Exception) {
        }
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        try {
            // Exceptions from decoding or from the inner bind are caught and printed, leaving the
            // holder as it was.
            val i = unwrapViewType(vh.itemViewType)
            if (skipTypes.contains(i)) return
            // SimpleViewHolder instances are not passed to the inner adapter for binding.
            if(vh is SimpleViewHolder){
                return
            }
            originAdapter.onBindViewHolder(vh, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val realViewType = unwrapViewType(viewType)
        val viewHolder = originAdapter.onCreateViewHolder(parent, realViewType)
        // This local parent shadows the method parameter and holds the new item view's current
        // parent.
        val parent = viewHolder.itemView.parent
        // report holders whose item view is already attached to a parent
        if (parent != null && parent is ViewGroup) {
            val map = HashMap<String, String>()
            map["name"] = viewHolder.toString()
            map["viewType"] = realViewType.toString()
            map["index"] = index.toString()
            // Only reports through the crash callback when one is set; the holder is still
            // returned unchanged.
            CrashTrackHelper.getCrashCallBack()?.onCrash("EmptyViewHolder", map)
        }
        return viewHolder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        try {
            originAdapter.onDetachedFromRecyclerView(recyclerView)
        } catch (e: Exception) {

        }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        try {
            originAdapter.onViewAttachedToWindow(holder)
        } catch (e: Exception) {
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        try {
            originAdapter.onViewDetachedFromWindow(holder)
        } catch (e: Exception) {
        }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        try {
            originAdapter.onViewRecycled(holder)
        } catch (e: Exception) {

        }
    }

    override fun toString(): String {
        return originAdapter.toString()
    }
}
