/*
 * A height-capped panel that shows a wrapping list of filter items above an operation bar with
 * confirm and reset actions, and passes their events to outside listeners. The init block inflates
 * the layout, sets the height cap and wires the bar's clicks. initView must then be called before
 * refresh, because it creates the adapter; without it, refresh does nothing. refresh converts
 * incoming filter data, computes a diff off the main thread, then swaps in the new items and
 * applies the diff.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.DiffUtil
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterAllAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterAllDiffCallback
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterAllUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.view_hitch_driver_filter_all.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterAllView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    HitchMaxHeightFrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_all, this)
        // Caps the view at 65% of the value from ScreenUtils.getScreenHeight; for example, 2000 gives a max
        // height of 1300.
        val maxHeight = (ScreenUtils.getScreenHeight(context) * MAX_HEIGHT_SCALE).toInt()
        setMaxHeight(maxHeight)
        // The bar's lambdas read this view's callback properties at click time, so callbacks
        // assigned after construction still take effect; a null one makes the click do nothing.
        hcOperation?.confirmClickCallBack = {
            confirmClickCallBack?.invoke()
        }
        hcOperation?.resetClickCallBack = {
            resetClickCallBack?.invoke()
        }
    }

    fun initView() {
        // The bar's height is only known after layout, so a global-layout listener waits for a
        // positive measured height, copies it into the list's bottom padding and then removes
        // itself. The whole step is skipped when the list already has bottom padding.
        if ((rcFilterAll?.paddingBottom ?: 0) <= 0) {
            hcOperation?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val height = hcOperation?.measuredHeight ?: 0
                    Logger.d(TAG, "hcOperation-height:${height}")
                    if (height > 0) {
                        //按钮布局高度大于0了，然后才移除边界上的监听
                        rcFilterAll?.setPadding(0, 0, 0, height)
                        Logger.d(TAG, "rcFilterAll-viewTreeObserver-paddingBottom:${rcFilterAll?.paddingBottom}")
                        hcOperation?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
        // Items flow left to right, wrap onto new rows and pack to the start of each row.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rcFilterAll?.layoutManager = flexboxLayoutManager
        mAdapter = HitchDriverFilterAllAdapter(context)
        // With no item animator, the updates that refresh dispatches change cells at once, without
        // animation.
        rcFilterAll?.itemAnimator = null
        mAdapter?.onFilterItemClick = {
            filterAllClickCallback?.invoke(it)
        }
        mAdapter?.onTimeRangeChanged = { selectStartTime, selectEndTime ->
            rangeChangeCallback?.invoke(selectStartTime, selectEndTime)
        }
        rcFilterAll?.adapter = mAdapter
    }

    /**
     * fromType defaults to 1 and is passed to convert unchanged.
     */
    suspend fun refresh(list: List<HitchFilterFineScreenInfo>, fromType: Int? = 1) {
        val convert = HitchDriverFilterAllUIInfo.convert(list, fromType)
        mAdapter?.apply {
            // The diff compares the converted list with the adapter's current items on the Default
            // dispatcher; only the result returns to the caller's context.
            val result = withContext(Dispatchers.Default) {
                val callBack = HitchDriverFilterAllDiffCallback(
                    convert,
                    getItems()
                )
                DiffUtil.calculateDiff(callBack)
            }
            // The items must be replaced before the result is dispatched, so that the adapter
            // already holds the new list when the change notifications arrive.
            setItems(convert)
            result.dispatchUpdatesTo(this)
        }
    }

    fun getRecyclerView() = rcFilterAll

    fun refreshFilterAllOperationNum(orderNum: Int) {
        hcOperation?.setConfirmBtnNum(orderNum)
    }

    fun scrollToTop(){
        rcFilterAll?.scrollToPosition(0)
    }

    var filterAllClickCallback: ((HitchFilterFineScreenItemInfo) -> Unit)? = null

    var confirmClickCallBack: (() -> Unit)? = null
    var resetClickCallBack: (() -> Unit)? = null

    /**
     * Carries the start and end strings reported by the adapter's time-range change.
     */
    var rangeChangeCallback: ((String, String) -> Unit)? = null

    private var mAdapter: HitchDriverFilterAllAdapter? = null

    companion object {
        private const val TAG = "HitchDriverFilterAllView"
        private const val MAX_HEIGHT_SCALE = 0.65
    }

}
