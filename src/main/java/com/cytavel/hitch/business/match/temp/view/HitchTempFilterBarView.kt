/*
 * A filter bar view that inflates its layout when built and, once initView has set up a
 * three-column grid and adapter, shows filter entries and passes taps to tempFilterClickCallback.
 * refreshCityFilter sets the grid width to the entry count, diffs the new entries against the
 * adapter's current ones off the main thread, then applies them. If initView has not run,
 * refreshing leaves the list untouched.
 */
package com.cytavel.hitch.business.match.temp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterBarDiffCallback
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.match.temp.adapter.HitchTempFilterBarAdapter
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.view_hitch_driver_filter_bar.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HitchTempFilterBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives each entry that the adapter's clickListener reports.
     */
    var tempFilterClickCallback: ((HitchFilterBarInfo) -> Unit) ?= null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_bar, this)
    }

    private var mTempAdapter: HitchTempFilterBarAdapter?= null

    fun initView() {
        recyclerViewCity?.makeVisible()
        mTempAdapter = HitchTempFilterBarAdapter(this.context)
        // With no item animator, diff updates show without animation.
        this.recyclerViewCity?.itemAnimator = null
        this.recyclerViewCity?.layoutManager = GridLayoutManager(context, 3)
        this.mTempAdapter?.clickListener = { city ->
            tempFilterClickCallback?.invoke(city)
        }
        this.recyclerViewCity?.adapter = mTempAdapter
    }

    suspend fun refreshCityFilter(list: List<HitchFilterBarInfo>) {
        val layoutManager = this@HitchTempFilterBarView.recyclerViewCity?.layoutManager as? GridLayoutManager
        val listSize = list.size
        // Span count follows the entry count, so every entry fits one row: for example, 4 entries
        // give 4 columns.
        if (layoutManager != null && listSize != layoutManager.spanCount) {
            layoutManager.spanCount = list.size
        }
        val adapter = this@HitchTempFilterBarView.mTempAdapter ?:return
        // Runs on Dispatchers.Default and is null when getItems() yields null.
        val calculateDiff: DiffUtil.DiffResult? = withContext(Dispatchers.Default) {
            this@HitchTempFilterBarView.mTempAdapter?.getItems()?.let {
                DiffUtil.calculateDiff(
                    HitchDriverFilterBarDiffCallback(
                        list, it
                    )
                )
            }
        }
        // Items are swapped before dispatching so that the adapter already holds the new list when
        // the update callbacks fire. With no diff result, nothing is notified.
        adapter.setItems(list)
        calculateDiff?.dispatchUpdatesTo(adapter)
    }
}
