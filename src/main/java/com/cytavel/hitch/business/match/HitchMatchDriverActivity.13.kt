package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.sinan.HitchFloatSiNanView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitchplatform.utils.getSingleType
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.ubt.UBTParam
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {
    companion object {
        const val DEFAULT_PAGE_SIZE = 5
        const val MAX_PASSENGER_COUNT = 10
        const val LOAD_LIMIT = 15
        const val LIST_MAX_ITEMS = 16
        const val ORDER_TYPE_ALL = 0
        const val MIN_SCROLL_COUNT = 2

        const val DEFAULT_SOURCE = "0"

        const val KEY_SELECTED_DATA = "data_selected"

        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"

        const val KEY_POOLING_FROM = "key_pooling_from"

        const val EXTRA_FROM_PUBLISH = "key_from_publish"

        const val KEY_IN_CITY = "key_in_city"

        const val EXTRA_TEMPORARY = "key_temporary"
        const val EXTRA_SELECTED_PAX = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val EXTRA_FROM_MAIN_TOP_SEARCH = "key_is_from_driver_main_top_search_view"

        const val EXTRA_PAGE_SOURCE = "key_page_source"


        /** 起点位置 */
        const val EXTRA_START_ADDRESS = "key_start_address"

        /** 终点位置 */
        const val KEY_END_ADDRESS = "key_end_address"

        /** 已选择的发车周期*/
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"

        /** 已选择的发车时间*/
        const val KEY_LINE_START_TIME = "key_line_start_time"

    }

    private val handler = Handler()

    private val emptyMatchHeaderView: View by lazy { View.inflate(this, R.layout.hitch_view_match_driver_empty_header, null) }

    private var fromPublish = false

    private var recyclerView: RecyclerView? = null
    private var autoLoadDone = false
    private var autoLoadEnabled = false
    private var firstLoadDone = false

    private var immersionBar: ImmersionBar? = null

    private var expandAnimator: ValueAnimator? = null
    private var heightAnimator: ValueAnimator? = null

    override fun showEmptyView() {
        HuskyAPM.pageLoadFinishTime(this)
        // Guarded by the flag so onFirstLoaded runs once per activity, however often the list
        // comes back empty.
        if (!firstLoadDone) {
            firstLoadDone = true
            onFirstLoaded()
        }
        // The flag only flips while auto-load is enabled; otherwise an empty result leaves it
        // unset.
        if (!autoLoadDone && autoLoadEnabled) {
            autoLoadDone = true
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        orderAdapter.emptyView.makeVisible()
        (orderAdapter.emptyView.findViewById<View>(R.id.tvEmptyMsg) as TextView).text = getEmptyMessage(fromType)
        // Clears the adapter so rows from an earlier load do not remain under the empty view.
        orderAdapter.setNewData(ArrayList())
        // For pooling orders and fromType 2, 3, 5 or 6 the "check more" link is hidden, but its
        // click listener is still attached below.
        if (presenter.isPoolingOrder() || fromType == 2 || fromType == 3 || fromType == 6 || fromType == 5) {
            (orderAdapter.emptyView.findViewById<View>(R.id.tvCheckMore) as TextView).makeGone()
        }
        updateOrderCount(0)
        (orderAdapter.emptyView.findViewById<View>(R.id.tvCheckMore) as TextView).setOnClickListener { onCheckMoreClicked(it) }
        if (presenter.isCanWeChatNoticeBottom()) {
            findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            updateWxNoticeOnBottom()
        }
    }

    override fun getTagList(): List<String> {
        val list = arrayListOf<String>()
        val singleOrderInfos = orderAdapter.data
        singleOrderInfos.forEach {
            // Entries without orderInfo are skipped, so the tag list can be shorter than the
            // adapter data.
            val orderInfo = it.orderInfo ?: return@forEach
            list.add(orderInfo.journeyId)
        }
        return list
    }

    override fun getOrderList(): List<DriverMatchOrderInfo> {
        return orderAdapter.singleOrderInfos
    }

    override fun getRecommendOrderList(): List<DriverMatchRecommendOrderInfo> {
        return orderAdapter.recommendOrderInfos
    }

    override fun getDriverList(): List<HitchMatchDriverEntity> {
        return orderAdapter.data
    }

    override fun resetPaging() {
        // Ends as the position of the last entry with type 2, or -1 if there is none.
        var index = -1
        orderAdapter.data.forEachIndexed { position, hitchMatchDriverEntity ->
            if (hitchMatchDriverEntity.type == 2) {
                index = position
            }
        }
        // Removes one entry at most; nothing happens when no type 2 entry exists.
        if (index >= 0 && index < orderAdapter.data.size) {
            orderAdapter.remove(index)
        }
    }

    override fun closePage() {
        orderAdapter.loadMoreFail()
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_match_driver
    }

    override fun init() {
        setPresenter(presenter)
        // The presenter reads the intent before the views and listeners are set up.
        presenter.setData(intent)
        coroutine.launch { initCoroutineBlock(this@HitchMatchDriverActivity) }
        // This reads the EXTRA_TEMPORARY key and is false when that extra is absent.
        fromPublish = intent.getBooleanExtra(EXTRA_TEMPORARY, false)
        initViews()
        initData()
        initListener()
        findViewById<HitchFloatSiNanView>(R.id.siNanView).load("hitch_driv_seek_list")
    }

    private var rootSource: String = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the super call is inside the traced span.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        register()
        ImManager.addImMsgListener(this)
        // Falls back to "1" when no value has been stored yet.
        rootSource = HitchSPConfig.hitchSp().getString("key_driver_page_root_source", "1")
        DialogManager.getInstance().showInActivity(this, "B03", UBTParam("hitch", "driv_homepage"), { })

        // The block runs only while the activity is resumed and is suspended in between.
        lifecycleScope.launchWhenResumed { onResumedBlock(this@HitchMatchDriverActivity) }

        // Observing with this activity as owner drops the observer when the activity is destroyed.
        HitchDriverDiscussFareManager.bargainListLiveData.observe(this) { onBargainListLoaded(it) }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()

        val source = poolingSource

        // Falls back to the first pooled passenger when there is no preselected journey id or it
        // is empty.
        var journeyId = presenter.preSelectedPaxInfo?.matchOrder?.journeyId
        if (TextUtils.isEmpty(journeyId)) {
            journeyId = presenter.firstPoolPaxDetail?.passengerJourneyGuid
        }

        // The page-in event in onStart and the page-out event in onStop carry the same parameters,
        // so both should change together.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_SEEK_ORDER,
                "source" to source,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "pax_journey_num" to getOrderList()?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to (presenter.selectedAddressItem?.text ?: ""),
                "time_filter" to presenter.lastTimeOptionSelected,
                "business_type" to (presenter.selectTypeArray.getSingleType()).toString(),
                "drive_route_list_source" to presenter.pageFrom,
                "carpool_before_reply_list_source" to presenter.sourceUbt(),
                "carpool_before_after_list_source" to presenter.afterPoolSource,
                "carpooling_first_pax_journey_guid" to (journeyId ?: ""),
                "search_source" to if (presenter.isFromDriverMainTopSearchView()) "0" else "1",
                "pageVersion" to "1"
        )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

        val source = poolingSource

        var journeyId = presenter.preSelectedPaxInfo?.matchOrder?.journeyId
        if (TextUtils.isEmpty(journeyId)) {
            journeyId = presenter.firstPoolPaxDetail?.passengerJourneyGuid
        }

        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIVER_SEEK_ORDER_OUT,
                "source" to source,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "pax_journey_num" to getOrderList()?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to (presenter.selectedAddressItem?.text ?: ""),
                "time_filter" to presenter.lastTimeOptionSelected,
                "business_type" to (presenter.selectTypeArray.getSingleType()).toString(),
                "drive_route_list_source" to presenter.pageFrom,
                "carpool_before_reply_list_source" to presenter.sourceUbt(),
                "carpool_before_after_list_source" to presenter.afterPoolSource,
                "carpooling_first_pax_journey_guid" to (journeyId ?: ""),
                "search_source" to if (presenter.isFromDriverMainTopSearchView()) "0" else "1",
                "pageVersion" to "1"
        )
    }

    override fun showPermissionGuide() {
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.makeGone()
        updateWxNoticeOnBottom()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        orderAdapter?.notifyDataSetChanged()
        showUnReadMessage()
        // Registered in onResume and unregistered in onPause, so pushes are only received while
        // the page is in the foreground.
        HLMessagePusher.getInstance().receiveMessage(this, "carpool://carpool.example/driver_match_passenger")

        val bargainList = HitchDriverDiscussFareManager.bargainListLiveData.value

        // A count of zero or less becomes null, so the exposure event is sent only when there is
        // at least one bargain.
        bargainList?.totalBargainCount?.let {
            if (it <= 0) {
                null
            } else it
        }?.let {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (bargainList?.totalBargainCount ?: 0).toString(),
                    "is_notice" to (bargainList?.redPoint ?: false).toString()
            )
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(this)
        PageManger.onTracePageEnd(this, "onPause", true)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any running animation on the bottom notice before its window goes away.
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.animation?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<View>(R.id.vGuidePlaceholder)?.removeCallbacks(createGuideRunnable())
        ImManager.removeImMsgListener(this)
        immersionBar?.destroy()
        // Passing null removes every pending callback and message, so nothing posted earlier runs
        // after destroy.
        handler.removeCallbacksAndMessages(null)
        bannerHandler.removeCallbacksAndMessages(null)
        countdownHandler.removeCallbacksAndMessages(null)
        guideHandler.removeCallbacksAndMessages(null)

        // Cancelling the animators stops their updates from reaching views of a destroyed
        // activity.
        heightAnimator?.cancel()
        expandAnimator?.cancel()
        // Balances the register() call in onCreate.
        unregister()
    }

    /**
     * Each Handler is created on the thread that constructs the activity and uses that thread's
     * looper.
     */
    private val countdownHandler = Handler()

    private val bannerHandler = Handler()

    private val guideHandler = Handler()

    override fun showTouchGuide() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun hideTouchGuide() {
        orderAdapter.loadMoreEnd()
    }

    override fun stopCountDown() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    fun onEmptyCallback() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onReceived(msg: ImMessage) {
        showUnReadMessage()
    }

    /**
     * super is not called, so pressing back does not finish the activity here; the presenter's
     * dialog decides what happens.
     */
    override fun onBackPressed() {
        presenter.showTemporaryDialog()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * MAIN thread mode makes the presenter call run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (event.isHealthStatementSuccess()) {
            presenter.openAutoTakeOrderForYiQing()
        }
    }


    override fun getCurrentPage(): Int {
        // Returns the number of entries in packageOrderAdapter.
        return packageOrderAdapter.data.size
    }

}
