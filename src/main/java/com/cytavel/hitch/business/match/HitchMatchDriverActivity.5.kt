package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.limitLength
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.Job
import org.joda.time.DateTime

// Route header binding, the route-select guide, the wx notice bar animations and the
// match list click handling. presenter, orderAdapter, guideRunnable, refreshHeaderLayout()
// and the listener and action factories called below belong to the rest of the class.
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {

        const val DEFAULT_COLUMN_COUNT = 4
        const val MAX_PASSENGER_COUNT = 10

        const val DATA_SELECTED = "data_selected"

        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_LINE_START_TIME = "key_line_start_time"
    }

    private var matchJob: Job? = null

    private var expandableView: View? = null
    private var recyclerView: RecyclerView? = null

    private var isAutoTaking = false

    private var guide: Guide? = null

    private var hasLoadedOrders = false
    private var hasFilterChanged = false
    private var expandAnimator: ValueAnimator? = null

    private var matchType = 3

    private val auditStatus by lazy {
        intent.getIntExtra(HitchConstants.DATA_AUDIT_STATUS, 0)
    }

    private val auditType by lazy {
        intent.getIntExtra(HitchConstants.DATA_AUDIT_TYPE, 0)
    }

    private val driverType by lazy {
        intent.getIntExtra(HitchConstants.DATA_DRIVER_TYPE, 0)
    }

    private val newDriver by lazy {
        intent.getBooleanExtra(HitchConstants.DATA_NEW_DRIVER, false)
    }

    private val infoGuid by lazy {
        intent.getStringExtra(HitchConstants.DATA_INFO_GUID)
    }

    private val handler2 = Handler()

    private val emptyMatchHeaderView by lazy {
        View(this)
    }

    private fun bindRouteInfo(passengerCount: String, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, date: Int, visibilityDates: List<Int>?) {
        findViewById<TextView>(R.id.tvPeopleCount).text = passengerCount
        // A null list leaves the previous date text in place. The same applies to tvDate2 below.
        visibilityDates?.run {
            val str = HitchDateUtils.formatRepeatDays(this@HitchMatchDriverActivity, visibilityDates)
            findViewById<TextView>(R.id.tvDate).text = str
        }
        findViewById<TextView>(R.id.tvStartAddress).text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddr?.shortAddr


        val viewDivider = findViewById<View>(R.id.viewDivider)
        viewDivider.makeGone()
        val tvPoolingStatus = findViewById<TextView>(R.id.tvPoolingStatus)
        tvPoolingStatus.makeGone()
        findViewById<LinearLayout>(R.id.llStartAddress).apply {
            // Deferred to a later main-thread message, so refreshHeaderLayout sees the texts and
            // visibilities set above.
            post {
                refreshHeaderLayout()
            }
        }

        // The second header row is looked up null-safely, so a layout without these views is
        // skipped rather than failing.
        findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddr?.shortAddr
        val startAddr1 = startAddr?.shortAddr ?: ""
        val endAddr1 = endAddr?.shortAddr ?: ""
        // Both long: shorten both. Only the start long: cap its width to the room left beside the end address.
        if (startAddr1.length > 8 && endAddr1.length > 8) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddr1.limitLength(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddr1.limitLength(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Integer.MAX_VALUE
        } else if (startAddr1.length > 8) {
            val llAddress = findViewById<LinearLayout>(R.id.llAddress)?.width
                ?: 0
            val textLen = findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddr?.shortAddr ?: "")?.toInt() ?: 0
            // Room left for the start address is the container width minus the end text width
            // minus 42dp. For example, 600px - 200px - 84px (42dp at density 2) gives 316px.
            // Before layout the width reads 0, so the result is negative and the previous maxWidth
            // is kept.
            val maxWidth = llAddress - textLen - DeviceUtil.dip2px(this, 42f)
            if (maxWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = maxWidth
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Integer.MAX_VALUE
        }
        visibilityDates?.let {
            findViewById<TextView>(R.id.tvDate2).text = HitchDateUtils.formatRepeatDays(this, it)
        }
        findViewById<TextView>(R.id.tvPeopleCount2)?.text = passengerCount
    }



    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        var webUrl = HitchH5Helper.getDriverApplyUrl(url)
        webUrl = webUrl.appendUserParams().appendQueryParams(params)
        HitchWebStarter.startUrl(this, webUrl)
    }

    private fun showRouteSelectGuideIfNeeded() {
        val hasShownGuide = HitchSPConfig.getSpHandle(this).getBoolean(HitchSPConfig.driverRouteSelectGuideKey(), false)
        // The guide is only scheduled while the stored flag is false. It runs 500 ms later through
        // guideRunnable on the placeholder view.
        if (!hasShownGuide) {
            findViewById<View>(R.id.vGuidePlaceholder)?.postDelayed(guideRunnable, 500L)
        }
    }

    private fun guideRouteSelect() {
        // The guide is built only when both the header and clOrderInfo3 are visible. Otherwise
        // nothing is shown and guide keeps its old value.
        val llMatchHeader = findViewById<View>(R.id.llMatchHeader)
        if (llMatchHeader != null && llMatchHeader.isVisible()) {
            val clOrderInfo3 = findViewById<ShadowConstraintLayout>(R.id.clOrderInfo3)
            if (clOrderInfo3 != null && clOrderInfo3.isVisible()) {
                findViewById<View>(R.id.vGuidePlaceholder)?.let { vGuidePlaceholder ->
                    val newGuide = GuideBuilder().setTargetView(vGuidePlaceholder).setAlpha(204).setHighTargetGraphStyle(1).setAutoDismiss(true).setOnVisibilityChangedListener(guideVisibilityListener())
                        .addComponent(guideRouteSelectComponent())
                        .createGuide()
                    guide = newGuide
                    newGuide?.show(this)
                }
            }
        }
    }

    private fun openPublishDriver() {
        HitchPublishDriverActivity.start(this, HitchRoute().apply {
            // A null start time is passed on as an empty string.
            startTimeStamp = presenter.startTime ?: ""
            passengerCount = presenter.passengerNumber
            startAddress = HitchRouteAddr.toRouteAddress(presenter.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(presenter.endAddr)
        }, false, requestCode = 101,
            source = "24", journeyId = presenter.journeyId)
    }

    private fun showOrderTrusteeshipDialog() {
        val riseDialog = OrderTrusteeshipDialog.newInstance(2,
            presenter.orderTrusteeshipDetailConfig,
            DateTime(presenter.startTime.toLongOrDefault(0L))
        )
        riseDialog.setUbtParams(mapOf("driv_journey_guid" to presenter.journeyId))
        riseDialog.setOnConfirmClickListener(orderTrusteeshipConfirmListener())
        riseDialog.show(supportFragmentManager)
    }

    private fun showWxNoticeOnBottomLayout() {
        // The two flags make show and hide alternate. Show runs only after a hide (or first time)
        // and while the bar is not visible, and it clears hasFilterChanged so the next hide can
        // run.
        if (!hasLoadedOrders && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility != View.VISIBLE) {
            hasLoadedOrders = true
            hasFilterChanged = false
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.apply {
                // Any running slide is cancelled first so a show and a hide never animate the bar
                // at the same time.
                animation?.run {
                    cancel()
                }
                // Y goes from 1 to 0 of the bar's own height, so the bar slides up into place from
                // just below its final position over 300 ms.
                val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                anim.setAnimationListener(wxNoticeShowAnimationListener())
                anim.duration = 300L
                animation = anim
                anim.start()
            }
        }
    }

    private fun hideWxNoticeOnBottomLayout() {
        // Mirror of the show guard. It runs only while the bar is visible and no hide has run
        // since the last show. It re-arms the show by clearing hasLoadedOrders.
        if (!hasFilterChanged && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility == View.VISIBLE) {
            hasFilterChanged = true
            hasLoadedOrders = false
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.apply {
                animation?.run {
                    cancel()
                }
                // Y goes from 0 to 1 of the bar's own height, sliding it down out of place.
                // Visibility is not changed here.
                val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
                anim.setAnimationListener(wxNoticeHideAnimationListener())
                anim.duration = 300L
                animation = anim
                anim.start()
            }
        }
    }

    private fun showUnReadMessage() {
        // The previous job is cancelled so at most one of these coroutines is alive.
        // launchWhenResumed suspends it while the activity is not resumed.
        matchJob?.cancel()
        matchJob = lifecycleScope.launchWhenResumed {
        }
    }

    private fun onHeightAnimationUpdate2(animation: ValueAnimator) {
        val value = animation.animatedValue
        if (value != null && value is Float) {
            // The animated value is a pixel height. It is truncated to Int and applied to both the
            // expandable view and the list.
            val intValue = (value as Float).toInt()
            val layoutParams = expandableView?.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.height = intValue
                expandableView?.layoutParams = layoutParams
            }
            recyclerView?.let {
                // Unchecked cast: the list's layout params must be LinearLayout.LayoutParams, or
                // this throws.
                val recyclerLayoutParams = it.layoutParams as LinearLayout.LayoutParams
                recyclerLayoutParams.height = intValue
                it.layoutParams = recyclerLayoutParams
            }
            recyclerView?.adapter?.notifyDataSetChanged()
            // The reference is dropped once the animation reaches its end, so expandAnimator is
            // null after completion.
            if (animation.animatedFraction == 1f) {
                expandAnimator = null
            }
        }
    }

    private fun onAutoTakingOrderClick(view: View) {
        // Taps are routed through runNoQuickClick so repeated quick taps do not trigger the action
        // repeatedly.
        runNoQuickClick {
            autoTakingOrderBtnAction()
        }
    }

    private fun onOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows without a type are ignored, as are types not listed below. Each branch also returns
        // silently when its order data is missing.
        val type = orderAdapter.getItem(position)?.type ?: return
        when (type) {
            1 -> presenter.clickConfirmItem(orderAdapter.getOrderInfo(position) ?: return, position)
            8 -> presenter.clickConfirmItem(orderAdapter.getOrderInfo(position) ?: return, position)
            3 -> {
                val recommendInfo = orderAdapter.getItem(position)?.recommendOrderInfo ?: return
                presenter.invitePassenger(recommendInfo, position)
            }
            6 -> {
                runNoQuickClick { driverRecyclerClickAction() }
            }
            11 -> {
                val recommendInfo = orderAdapter.getOrderInfo(position) ?: return
                presenter.clickConfirmItem(recommendInfo, position)
            }
            16 -> {
                val recommendInfo = orderAdapter.getOrderInfo(position) ?: return
                // card_rank is 1-based, so position 0 is reported as "1".
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND, "card_rank" to (position+1).toString(), "orderId" to recommendInfo.journeyId)
                HelloRouter.build(this, "/eco_driver_selected_pre_order_detail")
                    .putExtra("orderType", "1")
                    .putExtra("distance", recommendInfo.distance)
                    .putExtra("startDistance", recommendInfo.startDistance)
                    .putExtra("journeyId", recommendInfo.journeyId)
                    .putExtra("orderSource", "hitch")
                    .start()
            }
        }
    }

    private fun setTitle(str: String?) {
        findViewById<TextView>(R.id.tvTitle).text = str
    }

}
