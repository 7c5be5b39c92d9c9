/*
 * Shows the time filter as a wrapping flexbox list inside a frame whose height is capped at 65% of
 * the screen, with a bottom operation bar (hcOperation) whose confirm and reset taps are forwarded
 * to this view's own callbacks. initView must be called before refresh, because the adapter is
 * created there; until then refresh and the adapter callbacks do nothing. Item clicks and
 * time-range changes from the adapter are relayed through filterTimeClickCallback and
 * rangeChangeCallback, and refresh gives the adapter a whole new converted list.
 */
package com.cytavel.hitch.business.match.temp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterAllUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.view.HitchMaxHeightFrameLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.match.temp.adapter.HitchTempFilterTimeAdapter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.view_hitch_driver_filter_all.view.*

/**
 * 筛选-时间view
 */
class HitchTempFilterTimeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HitchMaxHeightFrameLayout(context, attrs, defStyleAttr) {

  // Receives the adapter's range change as selected start, selected end, original start, original
  // end and departure time, in that order; the relay reads this property when each change arrives,
  // so it can be set before or after initView.
  var rangeChangeCallback: ((String, String, String, String, String) -> Unit)? = null
  var resetClickCallBack: (() -> Unit)? = null
  var confirmClickCallBack: (() -> Unit)? = null
  var filterTimeClickCallback: ((HitchFilterFineScreenItemInfo) -> Unit)? = null
  private var mAdapter: HitchTempFilterTimeAdapter? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_all, this)
    // For example, on a 2000 px tall screen this view grows no taller than 1300 px.
    setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.65).toInt())
    // These wrappers read the outer properties at tap time, so callbacks assigned after
    // construction still receive the taps.
    hcOperation?.confirmClickCallBack = {
      confirmClickCallBack?.invoke()
    }
    hcOperation?.resetClickCallBack = {
      resetClickCallBack?.invoke()
    }
  }

  fun getRecyclerView(): HitchNewHomeRecyclerViewInScroll {
    return rcFilterAll
  }

  fun initView() {
    // The operation bar covers the bottom of the list, so the list is padded by the bar's measured
    // height. The listener waits until the bar reports a non-zero height, then removes itself so
    // the padding is applied once. This block is skipped when the bottom padding is already
    // positive, as on a second initView call.
    if (rcFilterAll?.paddingBottom ?: 0 <= 0) {
      hcOperation?.viewTreeObserver?.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          val height = hcOperation?.measuredHeight ?: 0
          Logger.d("HitchDriverFilterAllView", "hcOperation-height:$height")
          if (height > 0) {
            rcFilterAll?.setPadding(0, 0, 0, height)
            Logger.d(
              "HitchDriverFilterAllView",
              "rcFilterAll-viewTreeObserver-paddingBottom:${rcFilterAll?.paddingBottom}"
            )
            hcOperation?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
          }
        }
      })
    }
    val flexboxLayoutManager = FlexboxLayoutManager(context)
    flexboxLayoutManager.flexDirection = FlexDirection.ROW
    flexboxLayoutManager.flexWrap = FlexWrap.WRAP
    flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
    rcFilterAll?.layoutManager = flexboxLayoutManager
    // Each initView call creates a fresh adapter, which drops the list set by an earlier refresh
    // until refresh runs again.
    mAdapter = HitchTempFilterTimeAdapter(context)
    //关闭item动画
    rcFilterAll?.itemAnimator = null
    mAdapter?.setOnFilterItemClick {
      filterTimeClickCallback?.invoke(it)
    }
    mAdapter?.setOnTimeRangeChanged { selectStartTime, selectEndTime, originStartTime
                                      , originEndTime, departureTime ->
      rangeChangeCallback?.invoke(selectStartTime, selectEndTime, originStartTime
      , originEndTime, departureTime)
    }
    rcFilterAll?.adapter = mAdapter
  }

  // fromType defaults to 1 and is passed to convert unchanged; the whole data set is rebound
  // rather than diffed.
  suspend fun refresh(list: List<HitchFilterFineScreenInfo>, fromType: Int? = 1) {
    val filterList = HitchDriverFilterAllUIInfo.convert(list, fromType)
    mAdapter?.setFilterList(filterList)
    mAdapter?.notifyDataSetChanged()
  }

  fun refreshFilterAllOperationNum(orderNum: Int) {
    hcOperation?.setConfirmBtnNum(orderNum)
  }

  fun scrollToTop() {
    rcFilterAll?.scrollToPosition(0)
  }
}
