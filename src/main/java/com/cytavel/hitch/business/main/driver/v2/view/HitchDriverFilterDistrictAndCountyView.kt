/*
 * A filter panel that inflates its own layout, caps its height against the screen, and shows
 * district and county choices in a three-column grid above an operation bar. Callers set the
 * public callbacks, call initView once, then pass lists to refresh, which converts them, diffs
 * them against the adapter's current items on a background dispatcher and applies the changes.
 * Confirm and reset taps on the bar and selections in the adapter are passed on through the
 * callbacks. The grid's bottom padding follows the bar's measured height.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterDistrictAndCountyAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterDistrictAndCountyDiffCallback
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterCityCountyUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.view_hitch_driver_filter_district_and_county.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterDistrictAndCountyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HitchMaxHeightFrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Column count of the grid; spanSizeLookup gives view type 1 all three columns and every
         * other type one.
         */
        const val NORMAL_SPAN_SIZE = 3
    }

    /**
     * These callbacks stay null until a caller sets them, and taps made before then are dropped.
     */
    var confirmClickCallBack: (() -> Unit)? = null
    var resetClickCallBack: (() -> Unit)? = null
    var filterCityCountyClickCallback: ((HitchFilterDistrictAndCountyItemInfo) -> Unit)? = null
    /**
     * Stays null until initView runs, so refresh converts the list but changes nothing before
     * that.
     */
    private var mAdapter: HitchDriverFilterDistrictAndCountyAdapter? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_hitch_driver_filter_district_and_county, this)
        // Height is capped at 65% of ScreenUtils.getScreenHeight; for a value of 2000 that gives 1300.
        setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.65).toInt())
        // The lambdas read the public fields at tap time, so callbacks assigned after construction
        // still fire.
        hcOperation?.confirmClickCallBack = {
            confirmClickCallBack?.invoke()
        }
        hcOperation?.resetClickCallBack = {
            resetClickCallBack?.invoke()
        }
    }

    fun getRecyclerView(): HitchNewHomeRecyclerViewInScroll = rcFilterDistrictAndCounty

    fun initView() {
        setRecyclerViewPaddingBottom()
        rcFilterDistrictAndCounty?.itemAnimator = null
        val layoutManager = GridLayoutManager(context, NORMAL_SPAN_SIZE)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1 spans 3 of 3 columns and fills a row alone; other items take 1 each,
                // giving three per row.
                return if (mAdapter?.getItemViewType(position) == 1) {
                    NORMAL_SPAN_SIZE
                } else {
                    1
                }
            }
        }
        rcFilterDistrictAndCounty?.layoutManager = layoutManager
        mAdapter = HitchDriverFilterDistrictAndCountyAdapter(context).apply {
            onDistrictSelectedListener = { selectedDistrict ->
                filterCityCountyClickCallback?.invoke(selectedDistrict)
            }
        }
        rcFilterDistrictAndCounty?.adapter = mAdapter

    }

    /**
     * Once withContext returns, the adapter is updated on the caller's dispatcher, so call this
     * from the main thread.
     */
    suspend fun refresh(list: List<HitchFilterDistrictAndCountyInfo>) {
        val uiItems = HitchDriverFilterCityCountyUIInfo.convert(list)
        mAdapter?.let { adapter ->
            // Compute the diff off the main thread, then apply it to the adapter
            val diff = withContext(Dispatchers.Default) {
                // The callback receives the new items first and the adapter's current items
                // second.
                return@withContext DiffUtil.calculateDiff(
                    HitchDriverFilterDistrictAndCountyDiffCallback(
                        uiItems,
                        adapter.getItems()
                    )
                )
            }
            // Items are swapped in before the updates are dispatched, so rows bound during
            // dispatch read the new list.
            adapter.setItems(uiItems)
            diff.dispatchUpdatesTo(adapter)
        }
    }

    fun refreshFilterAllOperationContent(selectFilter: String?) {
        hcOperation?.setContentInfo(selectFilter)
        // New content can change the bar's height, so the padding is measured again.
        setRecyclerViewPaddingBottom()
    }

    fun refreshFilterAllOperationNum(orderNum: Int) {
        hcOperation?.setConfirmBtnNum(orderNum)
    }

    fun scrollToTop() {
        rcFilterDistrictAndCounty?.scrollToPosition(0)
    }

    /**
     * The listener stays registered through layouts that measure a zero height, then removes
     * itself after the first padding it applies.
     */
    fun setRecyclerViewPaddingBottom() {
        // Keep the list clear of the bottom operation bar once its height is known
        hcOperation?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val bottom = hcOperation?.measuredHeight ?: 0
                Logger.d("HitchDriverFilterDistrictAndCountyView", "hcOperation-height:$bottom")
                if (bottom > 0) {
                    // Left, top and right padding are reset to zero; only the bottom is set.
                    rcFilterDistrictAndCounty?.setPadding(0, 0, 0, bottom)
                    Logger.d(
                        "HitchDriverFilterDistrictAndCountyView",
                        "rcFilterAll-viewTreeObserver-paddingBottom:${rcFilterDistrictAndCounty?.paddingBottom}"
                    )
                    hcOperation?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

}
