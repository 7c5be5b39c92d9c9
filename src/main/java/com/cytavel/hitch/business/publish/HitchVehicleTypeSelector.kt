/*
 * Shows VehicleType items in a RecyclerView that switches between a grid and a horizontal list by
 * item count. setData stores the list, and updateAdaptor rebuilds the layout manager and adaptor,
 * reattaching the stored select and child click listeners and carrying the previous adaptor's mode
 * into the new one. Once the list has more items than threshold, a scroll listener reports whether
 * it has settled at its start.
 */
package com.cytavel.hitch.business.publish

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.utils.dpToPx
import kotlin.math.max
import kotlin.math.min

class HitchVehicleTypeSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context).apply {
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val itemCount = parent.adapter?.itemCount ?: 0
                // Adds 7.5dp before the first item and after the last; a single item gets both
                // insets.
                outRect.left = if (itemPosition == 0) 7.5F.dpToPx().toInt() else 0
                outRect.right = if (itemPosition == itemCount - 1) 7.5F.dpToPx().toInt() else 0
            }
        })
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Having no adapter ends the callback; threshold and scrollCallback are read at
                // event time, so later setter calls apply.
                val count = recyclerView.adapter?.itemCount ?: return
                if (count > threshold) {
                    // 停止滚动且已无法再向左滚动时回调 true
                    val isEnd = !recyclerView.canScrollHorizontally(-1)
                    // Every state change reports, and the value is false unless the list is idle
                    // at its start.
                    scrollCallback?.invoke(isEnd && newState == RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
    }

    private var types: List<VehicleType> = listOf()
    private var mode: Int = MODE_LINEAR
    private var threshold = 3
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adaptor: VehicleTypeAdaptor? = null
    private var itemSelectListener: ((Any) -> Unit)? = null
    private var itemChildClickListener: ((View, Any) -> Unit)? = null
    private var scrollCallback: ((Boolean) -> Unit)? = null
    private var people: Int = 0

    init {
        addView(
            recyclerView,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        setData(listOf())
    }

    private fun createLayoutManager(mode: Int): RecyclerView.LayoutManager {
        return if (mode == MODE_GRID) {
            // The span is the item count capped at threshold and kept at least 1; for example,
            // threshold 3 with 2 items gives 2 columns.
            GridLayoutManager(context, max(1, min(threshold, types.size)))
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun updateAdaptor() {
        // The grid is used only for 1 to threshold items; an empty list, or more items than
        // threshold, uses the horizontal list, so threshold 3 with 5 items is linear.
        val data = if (types.size <= threshold && !types.isNullOrEmpty()) MODE_GRID else MODE_LINEAR

        // This is read before the adaptor is replaced, so a value set through setPeople survives
        // the rebuild below.
        val people = adaptor?.mode
        // Both objects are rebuilt below on every call, so this block only matters for updating
        // mode.
        if (mode != data) {
            layoutManager = null
            adaptor = null
            mode = data
        }

        layoutManager = createLayoutManager(mode)
        recyclerView.layoutManager = layoutManager

        adaptor = createAdaptor(mode)
        // Unchecked casts widen the stored listeners to the adaptor's nullable-argument types;
        // null listeners stay null.
        adaptor?.itemClickListener = itemSelectListener as ((Any?) -> Unit)?
        adaptor?.itemChildClickListener = itemChildClickListener as ((View, Any?) -> Unit)?
        recyclerView.adapter = adaptor

        people?.let { adaptor?.mode = it }
        adaptor?.setNewData(types)
    }

    private fun createAdaptor(mode: Int): VehicleTypeAdaptor {
        adaptor = if (mode == MODE_GRID) {
            VehicleTypeAdaptor.ModeFillScreenLand()
        } else {
            VehicleTypeAdaptor.ModeNormal()
        }
        // createAdaptor also assigns the adaptor field, so the non-null assertion holds.
        return adaptor!!
    }

    fun getSelectItem(): VehicleType? {
        return adaptor?.selectedItem
    }

    fun getData(): List<VehicleType> {
        return adaptor?.data as List<VehicleType>? ?: listOf()
    }

    fun selectItem(position: Int) {
        // Out-of-range positions are ignored without error, as is any position when there is no
        // adaptor.
        if (position >= 0 && position < (adaptor?.itemCount ?: 0)) {
            adaptor?.selectPosition = position
        }
    }

    fun setData(types: List<VehicleType>) {
        this.types = types
        updateAdaptor()
    }

    fun setItemChildClick(itemChildClick: (View, Any) -> Unit) {
        // The listener is stored so that adaptors rebuilt by later setData calls get it, and it is
        // applied to the current one at once.
        this.itemChildClickListener = itemChildClick
        adaptor?.itemChildClickListener = itemChildClick as (View, Any?) -> Unit
    }

    fun setItemSelect(itemSelect: (Any) -> Unit) {
        this.itemSelectListener = itemSelect
        adaptor?.itemClickListener = itemSelect as (Any?) -> Unit
    }

    fun setPeople(people: Int) {
        // Only the current adaptor is changed; updateAdaptor copies the value to each replacement.
        adaptor?.mode = people
    }

    fun setScrollCallback(scrollCallback: ((Boolean) -> Unit)?) {
        this.scrollCallback = scrollCallback
    }

    fun setThreshold(threshold: Int) {
        // Nothing is rebuilt; the layout uses the new value on the next setData, while the scroll
        // listener uses it at once.
        this.threshold = threshold
    }

    companion object {

        private const val MODE_LINEAR = 1
        private const val MODE_GRID = 2

        private const val DEFAULT_THRESHOLD = 3

    }

}
