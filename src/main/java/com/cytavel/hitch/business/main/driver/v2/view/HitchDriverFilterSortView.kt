/*
 * Shows a list of HitchFilterSortInfo entries in a RecyclerView whose height is capped at 65% of
 * the screen, and passes item clicks to the host through filterSortClickCallback. Callers must run
 * initView once before refresh, because refresh does nothing while no adapter exists. refresh
 * diffs the new list off the main thread, swaps it into the adapter and then dispatches the
 * granular updates.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterSortAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterSortDiffCallback
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.view_hitch_driver_filter_sort.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterSortView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HitchMaxHeightFrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_sort, this)
        // The superclass init has already read any XML max height, so this 65% cap of
        // ScreenUtils.getScreenHeight(context) replaces it.
        setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.65).toInt())
}

/**
 * Created only in initView and null until then, so refresh and click forwarding do nothing before
 * it runs.
 */
private var mAdapter: HitchDriverFilterSortAdapter? = null

var filterSortClickCallback: ((HitchFilterSortInfo) -> Unit)? = null

fun initView() {
    mAdapter = HitchDriverFilterSortAdapter(context)

    rcFilterSort?.itemAnimator = null
    rcFilterSort?.layoutManager = LinearLayoutManager(context)
    // Reads filterSortClickCallback when the click happens, so a callback assigned after initView
    // still receives clicks.
    mAdapter?.clickFunction = {
        filterSortClickCallback?.invoke(it)
    }
    rcFilterSort?.adapter = mAdapter
}

/**
 * Renamed for the JVM because its default getter name would clash with the getter of the
 * recyclerView property below.
 */
@JvmName("filterSortRecyclerView")
fun getRecyclerView() = rcFilterSort

suspend fun refresh(list: List<HitchFilterSortInfo>) {
    mAdapter?.let { adapter ->
        val diffResult =
            withContext(Dispatchers.Default) {
                // Runs on Dispatchers.Default so that diffing a long list stays off the main
                // thread. It compares the incoming list with the adapter's data before that data
                // is replaced.
                DiffUtil.calculateDiff(
                    HitchDriverFilterSortDiffCallback(
                        list, adapter.data
                    )
                )
            }

        // The new data must be in the adapter before dispatchUpdatesTo, because the notifications
        // that follow make the RecyclerView rebind positions from the adapter's current contents.
        adapter.refresh(list)
        diffResult.dispatchUpdatesTo(adapter)
    }

}

val recyclerView: HitchNewHomeRecyclerViewInScroll
get() = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterSort)
}
