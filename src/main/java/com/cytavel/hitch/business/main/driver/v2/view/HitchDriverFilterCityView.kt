/*
 * Builds a height-capped filter panel from a layout holding a city grid, a side letter index bar,
 * an overlay label and a bottom operation bar. The bottom bar's confirm and reset taps go out
 * through the public callbacks, and its measured height becomes bottom padding for the grid and
 * the index bar. initView must run before refresh, because refresh needs the adapter. refresh
 * converts the items, rebuilds the index letters, diffs the new list off the main thread, then
 * swaps the list in and dispatches the changes.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterCityAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterCityDiffCallback
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterInterCityUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterCityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HitchMaxHeightFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Called with the type and item passed to the adapter's onCityClickListener. The lambda set in
     * initView reads this property at click time, so it can be assigned before or after initView.
     */
    var filterInterCityClickCallback: ((String, HitchFilterDistrictAndCountyItemInfo) -> Unit)? =
        null
    /**
     * The forwarding lambdas read these properties when tapped, so assigning them after
     * construction still takes effect.
     */
    var confirmClickCallBack: (() -> Unit)? = null
    var resetClickCallBack: (() -> Unit)? = null

    /**
     * Stays null until initView runs. While it is null, refresh still updates the index bar but
     * leaves the list alone, and scrollToSection does nothing.
     */
    private var mAdapter: HitchDriverFilterCityAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_city, this)
        // Caps the view at 65% of ScreenUtils.getScreenHeight(context), truncated; for example, 2000 gives a cap
        // of 1300.
        val maxHeight = (ScreenUtils.getScreenHeight(context) * 0.65).toInt()
        setMaxHeight(maxHeight)
        findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.confirmClickCallBack = {
            confirmClickCallBack?.invoke()
        }
        findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.resetClickCallBack = {
            resetClickCallBack?.invoke()
        }

        findViewById<SideIndexBar>(R.id.indexBar).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.hitch_color_879099
            )
        )
        findViewById<SideIndexBar>(R.id.indexBar).setOnIndexChangedListener(object :
            SideIndexBar.OnIndexTouchedChangedListener {
            override fun onIndexChanged(index: String?, position: Int) {
                // A position of -1 hides the overlay. Any other position shows the touched letter
                // and jumps to its section.
                if (position == -1) {
                    findViewById<TextView>(R.id.tvOverlay).makeGone()
                } else {
                    findViewById<TextView>(R.id.tvOverlay).makeVisible()
                    findViewById<TextView>(R.id.tvOverlay).text = index
                    // A null index becomes "", which scrollToSection ignores.
                    scrollToSection(index.orEmpty())
                }
            }
        })
    }

    companion object {
        /**
         * The grid has three spans, and every row that is not view type 2 spans all three, i.e.
         * the full width.
         */
        const val NORMAL_SPAN_SIZE = 3
        const val RECOMMEND_SPAN_SIZE = 1
    }

    fun initView() {
        setRecyclerViewPaddingBottom()
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity)?.itemAnimator = null
        val spanCount = NORMAL_SPAN_SIZE
        val recyclerViewLayoutManager = GridLayoutManager(context, spanCount)
        recyclerViewLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // view type 2 is the recommend item, laid out three per row
            override fun getSpanSize(position: Int): Int = if (mAdapter?.getItemViewType(position) == 2) {
                RECOMMEND_SPAN_SIZE
            } else {
                NORMAL_SPAN_SIZE
            }
        }

        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity)?.layoutManager = recyclerViewLayoutManager
        // Each call makes a new adapter with its own list, so calling initView again drops the
        // data shown before.
        mAdapter = HitchDriverFilterCityAdapter(context)
        mAdapter?.onCityClickListener = { type, item ->
            filterInterCityClickCallback?.invoke(type, item)
        }
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity)?.adapter = mAdapter
    }

    /**
     * Views are changed both before and after withContext, which returns to the caller's
     * dispatcher, so this must be called from the main thread.
     */
    suspend fun refresh(list: List<HitchFilterInterCityItemInfo>) {
        val convertList = HitchDriverFilterInterCityUIInfo.convert(list)
        // Index entries are the titles of type-0 rows, except the title "推荐"; a null title becomes
        // "".
        findViewById<SideIndexBar>(R.id.indexBar)
            .updateIndexBar(convertList.filter { it.type == 0 && it.title != "推荐" }.map {
                it.title ?: ""
            })
        val currentAdapter = mAdapter ?: return
        // The diff runs on Dispatchers.Default against the adapter's list as it is when the call
        // starts.
        val psresults = withContext(Dispatchers.Default) {
            val diffResult = DiffUtil.calculateDiff(
                HitchDriverFilterCityDiffCallback(convertList, currentAdapter.cityDataList)
            )
            diffResult
        }
        // The list is replaced before dispatchUpdatesTo so that rebinds triggered by the dispatch
        // read the new data.
        currentAdapter.cityDataList = convertList
        psresults.dispatchUpdatesTo(currentAdapter)
    }

    fun refreshFilterAllOperationContent(selectFilter: String) {
        findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.setContentInfo(selectFilter)
        setRecyclerViewPaddingBottom()
    }

    fun refreshFilterAllOperationNum(orderNum: Int) {
        findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.setConfirmBtnNum(orderNum)
    }

    fun scrollToSection(title: String) {
        val cityList = mAdapter?.cityDataList ?: return
        if (cityList.isNullOrEmpty() || title.isEmpty()) return
        // Exact match on the first row with this title; for example, "B" finds the first row
        // titled "B", which is then scrolled to the top with zero offset.
        val position = cityList.indexOfFirst { it.title ?: "" == title }
        if (position == -1) {
            return
        }
        // This cast works because GridLayoutManager is a subclass of LinearLayoutManager.
        val layoutManager =
            findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity).layoutManager as LinearLayoutManager?
        layoutManager?.scrollToPositionWithOffset(position, 0)
    }
    fun scrollToTop() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity)?.scrollToPosition(0)
    }
    fun getRecyclerView(): HitchNewHomeRecyclerViewInScroll = findViewById(R.id.rcFilterCity)

    /**
     * Runs from initView and again whenever the bar's content changes. Each call adds a new
     * listener, and a listener removes itself only once it has seen a height above 0, so a
     * zero-height bar keeps it firing on every layout.
     */
    fun setRecyclerViewPaddingBottom() {
        findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // A missing bar counts as 0 and is skipped, like an unmeasured one.
                    val paddingBottom = findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.measuredHeight ?: 0
                    Logger.d("HitchDriverFilterCityView", "hcOperation-height:${paddingBottom}")
                    if (paddingBottom > 0) {
                        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity)?.setPadding(
                            0, 0, 0, paddingBottom
                        )
                        // The index bar gets the same bottom padding as the grid, so both stop at
                        // the top of the operation bar.
                        findViewById<SideIndexBar>(R.id.indexBar)?.setPadding(
                            0, 0, 0, paddingBottom
                        )
                        Logger.d("HitchDriverFilterCityView","rcFilterAll-viewTreeObserver-paddingBottom:${findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterCity)?.paddingBottom}")
                        findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                            this
                        )
                    }

                }
            })
    }
}
