/*
 * Builds a safety-centre page whose content depends on userType, where 1 takes the passenger paths
 * and any other value the driver paths. onCreate reads the role and any order passed in the
 * intent, then starts the LiveData observers before initView triggers loads on SecurityCenterVm.
 * Each load result re-binds the tips, column, settings and lessons sections, and screens opened
 * for a result trigger a reload when they return OK. Sharing is a two-step exchange: a click
 * requests a share config for one chosen order, and the observers later combine that config with
 * an order-detail emission to show the share sheet. Page, click and page-out events are sent
 * through dispatchUbt, each with the business info built from the current order.
 */
package com.cytavel.eco_middle_business.business.securitycenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebConfig
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.securitycenter.adapter.EcoSecurityColumnAdapter
import com.cytavel.eco_middle_business.business.securitycenter.adapter.EcoSecurityLessonsAdapter
import com.cytavel.eco_middle_business.business.securitycenter.adapter.EcoSecuritySettingAdapter
import com.cytavel.eco_middle_business.business.securitycenter.dialog.EcoOrderShareEmptyDialog
import com.cytavel.eco_middle_business.business.securitycenter.dialog.EcoOrderShareSelectDialog
import com.cytavel.eco_middle_business.business.securitycenter.vm.SecurityCenterVm
import com.cytavel.eco_middle_business.data.business.driver.model.DriverOrderDetail
import com.cytavel.eco_middle_business.data.business.driver.model.DriverProcessingInfo
import com.cytavel.eco_middle_business.data.business.security.model.ColumnItem
import com.cytavel.eco_middle_business.data.business.security.model.LessonItem
import com.cytavel.eco_middle_business.data.business.security.model.PassengerOrderDetail
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingInfo
import com.cytavel.eco_middle_business.data.business.security.model.SecurityCenterColumn
import com.cytavel.eco_middle_business.data.business.security.model.SecurityCenterLessons
import com.cytavel.eco_middle_business.data.business.security.model.SecurityCenterSettings
import com.cytavel.eco_middle_business.data.business.security.model.SecurityCenterTip
import com.cytavel.eco_middle_business.data.business.security.model.SettingItem
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.eco_middle_business.ubt.EcoClickEventValues
import com.cytavel.eco_middle_business.ubt.EcoPageEventValues
import com.cytavel.eco_middle_business.ubt.EcoPageOutEventValues
import com.cytavel.eco_middle_business.util.loadImage
import com.cytavel.eco_middle_business.util.showDriverRouteShare
import com.cytavel.eco_middle_business.util.showPassengerRouteShare
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.business.login.LoginActivity
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["eco_safe_center"])
class EcoSecurityCenterMainActivity: BaseActivity() {
    /**
     * Container for every content section; it is swapped with layoutException depending on whether
     * the last load produced a result.
     */
    private val layoutContent: LinearLayout by lazy { findViewById(R.id.layoutContent) }
    private val layoutColumn: View by lazy { findViewById(R.id.layoutColumn) }
    private val tvColumnTitle: TextView by lazy { findViewById(R.id.tvColumnTitle) }
    private val llColumnAll: LinearLayout by lazy { findViewById(R.id.llColumnAll) }
    private val rvColumn: RecyclerView by lazy { findViewById(R.id.rvColumn) }
    private val layoutSettings: View by lazy { findViewById(R.id.layoutSettings) }
    private val tvSettingsTitle: TextView by lazy { findViewById(R.id.tvSettingsTitle) }
    private val rvSettings: RecyclerView by lazy { findViewById(R.id.rvSettings) }
    private val layoutLessons: View by lazy { findViewById(R.id.layoutLessons) }
    private val tvLessonsTitle: TextView by lazy { findViewById(R.id.tvLessonsTitle) }
    private val rvLessons: RecyclerView by lazy { findViewById(R.id.rvLessons) }
    private val viewStatusBar: View by lazy { findViewById(R.id.viewStatusBar) }
    private val scrollView: NestedScrollView by lazy { findViewById(com.bun.miitmdid.R.id.scrollView) }
    private val llTip1: LinearLayout by lazy { findViewById(R.id.llTip1) }
    private val llTip2: LinearLayout by lazy { findViewById(R.id.llTip2) }
    private val ivTip1: ImageView by lazy { findViewById(R.id.ivTip1) }
    private val ivTip2: ImageView by lazy { findViewById(R.id.ivTip2) }
    private val tvTip1: TextView by lazy { findViewById(R.id.tvTip1) }
    private val tvTip2: TextView by lazy { findViewById(R.id.tvTip2) }
    private val ivHeadBg: ImageView by lazy { findViewById(R.id.ivHeadBg) }
    private val animation_view: ImageView by lazy { findViewById(R.id.animation_view) }
    private val layoutToolbar: ConstraintLayout by lazy { findViewById(R.id.layoutToolbar) }
    private val viewToolbarBG: View by lazy { findViewById(R.id.viewToolbarBG) }
    private val viewStatusBarTop: View by lazy { findViewById(R.id.viewStatusBarTop) }
    private val ivBack: ImageView by lazy { findViewById(R.id.ivBack) }
    private val tvToolTitle: TextView by lazy { findViewById(R.id.tvToolTitle) }

    private val llShareOrder: LinearLayout by lazy { findViewById(R.id.llShareOrder) }
    private val llCallPolice: LinearLayout by lazy { findViewById(R.id.llCallPolice) }
    /**
     * Error placeholder that is shown when the main result is null; tapping it retries the main
     * load.
     */
    private val layoutException: ConstraintLayout by lazy { findViewById(R.id.layoutException) }
    private val settingAdapter = EcoSecuritySettingAdapter()
    private val columnAdapter = EcoSecurityColumnAdapter()
    private val lessonsAdapter = EcoSecurityLessonsAdapter()

    private val securityCenterVm: SecurityCenterVm by lazy {
        ViewModelProviders.of(this).get(SecurityCenterVm::class.java)
    }

    /**
     * Set from the intent in onCreate; the value 1 selects passenger data, models and tips, and
     * any other value selects the driver ones.
     */
    private var userType = 1
    private var journeyType = 4
    private var travelType = 1
    /**
     * Request code for web pages opened through openUrl; a RESULT_OK return with this code reloads
     * the page data, as do the two codes below.
     */
    private var webRequestCode = 0
    private val securityRequestCode = 1
    private val autoShareRequestCode = 2
    /**
     * Taken from the intent; when null, initView loads the in-progress order list so that the
     * share button and tracking can fall back to it.
     */
    private var driverOrderDetail: DriverOrderDetail? = null
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var orderGuid: String? = null
    /**
     * Filled only by the shareConfigInfo observer; shareDriverRoute and sharePassengerRoute do
     * nothing while it is still null.
     */
    private var shareConfig: ShareConfigInfo? = null
    private var immersionBar: ImmersionBar? = null

    // Moves and shrinks the toolbar title toward the back button while the page scrolls.
    private val scrollChangeListener =
        object : NestedScrollView.OnScrollChangeListener {
            // Start and target geometry is captured once, the first time the title has a positive
            // laid-out centre, and later moves are computed from it.
            private var startX = 0f
            private var startY = 0f
            private var targetX = 0f
            private var targetY = 0f
            private var targetScale = 0f
            // Progress is scroll distance divided by the vertical gap between the title and the
            // back button. With startY 300 and targetY 100, scrollY 150 gives process 0.75, which
            // moves the title three quarters of the way and gives toolbar background alpha 0.5.
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                captureStartPosition()
                // Equal heights would make the divisor zero, so no movement is applied in that
                // case.
                if (startY == targetY) return
                val process = (scrollY / (startY - targetY)).clamp(0f, 1f)
                applyProgress(process)
                // The background stays transparent for the first half of the progress and then
                // fades in linearly, for example 0.5 gives 0 and 1 gives 1.
                val alpha = ((process - 0.5f) * 2f).clamp(0f, 1f)
                viewToolbarBG.alpha = alpha
            }

            // Reapplies the current scroll progress without a real scroll event; it does nothing
            // until a scroll has captured the start geometry.
            fun applyScrollY(scrollY: Int) {
                if (startX <= 0f || startY <= 0f) return
                onScrollChange(scrollView, 0, scrollY, 0, 0)
            }

            // Until the title is laid out its centre is 0, so the guard lets a later call retry
            // the capture instead of storing zeros.
            private fun captureStartPosition() {
                if (startX > 0f && startY > 0f) return
                startX = tvToolTitle.viewCenterX
                startY = tvToolTitle.viewCenterY
                targetX = viewStatusBarTop.viewCenterX
                targetY = ivBack.viewCenterY
                // The title ends at 15/28 of its size, about 0.54.
                targetScale = 15f / 28f
            }

            // Offsets are computed as the difference between the wanted centre and the current
            // centre, so applying the same progress twice moves nothing further.
            private fun applyProgress(process: Float) {
                if (startX <= 0f || startY <= 0f) return
                val centerX = startX + (targetX - startX) * process
                val centerY = startY + (targetY - startY) * process
                ViewCompat.offsetLeftAndRight(
                    tvToolTitle,
                    (centerX - tvToolTitle.viewCenterX).toInt()
                )
                ViewCompat.offsetTopAndBottom(
                    tvToolTitle,
                    (centerY - tvToolTitle.viewCenterY).toInt()
                )
                // Scale interpolates linearly from 1 to targetScale; at process 0.5 it is about
                // 0.77.
                tvToolTitle.scaleX = 1f + (targetScale - 1f) * process
                tvToolTitle.scaleY = 1f + (targetScale - 1f) * process
            }

            // These centres use layout bounds, so scaling does not change them, whereas the
            // offsets applied above do.
            private val View.viewCenterX: Float get() = (left + right) / 2f

            private val View.viewCenterY: Float get() = (top + bottom) / 2f

            // Keeps progress and alpha inside [min, max] when the scroll passes either end of the
            // range.
            private fun Float.clamp(min: Float, max: Float): Float = when {
                this < min -> min
                this > max -> max
                else -> this
            }
        }

    override fun getContentView(): Int = R.layout.eco_activity_security_center_main

    /**
     * Intent extras are read before the observers and views are set up, because initView uses them
     * to decide what to load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to 1 for the role and 4 for the journey type, and both values
        // are passed to every main-data load.
        userType = intent.getIntExtra("user_type", 1)
        journeyType = intent.getIntExtra("journey_type", 4)
        passengerOrderDetail = intent.getSerializableExtra("passenger_order_details") as? PassengerOrderDetail
        driverOrderDetail = intent.getSerializableExtra("driver_order_details") as? DriverOrderDetail
        orderGuid = intent.getStringExtra("order_guid")
        travelType = intent.getIntExtra("travel_type", 1)
        initObserver()
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Sends the page-view event each time the activity becomes visible, so returning from
        // another screen reports it again.
        EcoPageEventValues.ECO_PAGE_SECURITY_MAIN.apply {
            businessInfo = buildBaseBusinessInfo()
            this@EcoSecurityCenterMainActivity.dispatchUbt(this, businessInfo)
        }
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart with the page-out event, and its business info is rebuilt from the order
        // data as it is at that moment.
        EcoPageOutEventValues.ECO_PAGE_OUT_SECURITY_MAIN.apply {
            businessInfo = buildBaseBusinessInfo()
            this@EcoSecurityCenterMainActivity.dispatchUbt(this, businessInfo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status-bar setup made in initView.
        immersionBar?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the page unchanged; only OK results from the web,
        // permission or auto-share screens refresh it.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == webRequestCode || requestCode == securityRequestCode || requestCode == autoShareRequestCode) {
            securityCenterVm.loadSecurityCenterData(userType, journeyType)
        }
    }

    /**
     * Sets up the status bar and toolbar, wires the three lists to their adapters, starts the
     * loads and then binds the click handlers.
     */
    fun initView() {
        immersionBar = ImmersionBar.with(this).apply { statusBarView(R.id.viewStatusBar).init() }
        loadImg()
        // Pads the top spacer to the status-bar height; a height of 0 leaves the layout value as
        // it is.
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        if (statusHeight > 0) {
            val lp = viewStatusBarTop.layoutParams
            lp.height = statusHeight
            viewStatusBarTop.layoutParams = lp
        }
        ivBack.setOnClickListener { onBackPressed() }
        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // Any relayout of the toolbar repositions its children, so the title offset for the
        // current scroll position is applied again.
        layoutToolbar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scrollChangeListener.applyScrollY(scrollView.scrollY)
        }

        rvColumn.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rvColumn.adapter = columnAdapter

        rvSettings.layoutManager = LinearLayoutManager(this)
        rvSettings.adapter = settingAdapter

        rvLessons.layoutManager = GridLayoutManager(this, 2)
        rvLessons.adapter = lessonsAdapter

        // The main data always loads; the in-progress order list loads only when the intent did
        // not carry an order of the matching role.
        securityCenterVm.loadSecurityCenterData(userType, journeyType)
        if (userType == 1) {
            if (passengerOrderDetail == null) {
                securityCenterVm.loadPaxProcessingList()
            }
        } else {
            if (driverOrderDetail == null) {
                securityCenterVm.loadDriverProcessingOrder()
            }
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        layoutException.setOnClickListener { securityCenterVm.loadSecurityCenterData(userType, journeyType) }
        // Column items are reported with 1-based indices, and an item that is not a ColumnItem
        // opens nothing but is still tracked.
        columnAdapter.setOnItemClickListener { adapter, _, position ->
            trackColumnClick(position + 1)
            val item = adapter.getItem(position) as? ColumnItem ?: return@setOnItemClickListener
            openUrl(item.url)
        }
        // The "all" link reports index 5 and the column footer reports 4, so both go through
        // openSecurityMore.
        llColumnAll.setOnClickListener {
            openSecurityMore(5)
        }
        // Each settings tap is tracked with its 1-based position before the item type decides what
        // happens.
        settingAdapter.setOnItemClickListener { adapter, _, position ->
            EcoClickEventValues.ECO_CLICK_SECURITY_SETTING.apply {
                businessInfo = buildIndexedBusinessInfo(position + 1)
                this@EcoSecurityCenterMainActivity.dispatchUbt(this, businessInfo)
            }
            val item = adapter?.getItem(position) as? SettingItem ?: return@setOnItemClickListener
            // Type 1 requires login; type 2 opens auto-share settings for a result; type 4 opens
            // the item URL; other types do nothing.
            when (item.type) {
                1 -> {
                    if (!ensureLogin()) return@setOnItemClickListener
                    // Status 1 sends the user to the location settings, and any other status
                    // starts the permission flow whose OK result reloads the page.
                    if (item.status == 1) {
                        EcoSecurityCenterManager.openLocationSettings(this)
                    } else {
                        EcoSecurityCenterManager.openPermission(this, securityRequestCode)
                    }
                }
                2 -> EcoAutoShareSettingActivity.start(this, autoShareRequestCode, userType)
                3 -> Unit
                4 -> openUrl(item.url)
                else -> Unit
            }
        }
        // Lessons respond to child-view clicks rather than whole-item clicks, and each opens its
        // URL.
        lessonsAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? LessonItem ?: return@setOnItemChildClickListener
            openUrl(item.url)
        }
        // An order passed in the intent takes priority, in which case the list argument is
        // ignored; otherwise the last loaded in-progress list is used, or an empty one if nothing
        // has loaded yet.
        llShareOrder.setOnClickListener {
            EcoClickEventValues.ECO_CLICK_SHARE_JOURNEY.apply {
                businessInfo = buildBaseBusinessInfo()
                this@EcoSecurityCenterMainActivity.dispatchUbt(this, businessInfo)
            }
            if (userType == 1) {
                val orders = passengerOrderDetail
                if (orders != null) {
                    sharePassengerOrder(emptyList())
                } else {
                    val list = securityCenterVm.paxProcessingList.value?.list
                    sharePassengerOrder(list ?: emptyList())
                }
            } else {
                val orders = driverOrderDetail
                if (orders != null) {
                    shareDriverOrder(emptyList())
                } else {
                    val list = securityCenterVm.driverProcessingOrderList.value?.list
                    shareDriverOrder(list ?: emptyList())
                }
            }
        }
        // Tracks the tap and then opens the emergency-call screen with the role and any passenger
        // order.
        llCallPolice.setOnClickListener {
            EcoClickEventValues.ECO_CLICK_CALL_110.apply {
                businessInfo = buildBaseBusinessInfo()
                this@EcoSecurityCenterMainActivity.dispatchUbt(this, businessInfo)
            }
            EcoOneKeyCallPoliceActivity.start(this, userType, passengerOrderDetail, null, true)
        }
    }

    // Maps an eco tracking event onto the matching HiUBT event and reports it.
    private fun dispatchUbt(event: Any, businessInfo: HashMap<String, String>) {
        // Point events are built directly from their point and category ids; every other type goes
        // through the class checks below.
        if (event is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(event.pointId, event.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = event.javaClass
            // Branches are tried in order and the first match builds the event; anything unmatched
            // yields null.
            val ubtEvent: BaseUbtEvent? = when {
                eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                    val pageEvent = event as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply { putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                    val pageOutEvent = event as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply { putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                    val clickEvent = event as EcoClickEvent
                    ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                        .apply { putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                    val exposeEvent = event as EcoExposeEvent
                    ExposeEvent(
                        exposeEvent.categoryId,
                        exposeEvent.pageId,
                        exposeEvent.moduleId,
                        exposeEvent.contentId,
                        exposeEvent.exposureTimes
                    ).apply { putAllBusinessInfo(businessInfo) }
                }
                eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                    val customEvent = event as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply { putAllBusinessInfo(businessInfo) }
                }
                else -> null
            }
            // An event type with no matching branch is dropped without being tracked.
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Asks the view model for the share config of a single driver order. The result arrives later
     * through the shareConfigInfo and driverOrderDetail observers.
     */
    fun shareDriverOrder(data: List<DriverProcessingInfo>) {
        driverOrderDetail?.let {
            // The passenger guid comes from the intent, else from the first passenger journey,
            // else it is an empty string.
            val guid = orderGuid ?: it.paxJourneys.firstOrNull()?.passengerJourneyGuid.orEmpty()
            securityCenterVm.loadShareConfig(guid, it.driverJourneyGuid, userType)
            return
        }
        // No orders shows the empty dialog, exactly one is shared directly, and two or more let
        // the user pick in a dialog.
        if (data.isEmpty()) {
            showEmptyShareDialog()
        } else if (data.size == 1) {
            val orderList = data[0]
            securityCenterVm.loadShareConfig(orderList.passengerJourneyGuid.orEmpty(), orderList.driverJourneyGuid, userType)
        } else {
            // The selection dialog receives the list itself, so the list must be an ArrayList at
            // run time.
            val dialog = EcoOrderShareSelectDialog.create(
                driverOrderList = data as ArrayList<DriverProcessingInfo>,
                userType = userType,
            )
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * Works like shareDriverOrder for passengers, except that an order is shared only once a
     * driver is assigned.
     */
    fun sharePassengerOrder(data: List<PaxProcessingInfo>) {
        // With an order from the intent, the config is requested only if driverInfo exists, and
        // the method returns in both cases.
        passengerOrderDetail?.let { detail ->
            detail.takeIf { it.driverInfo != null }?.let {
                securityCenterVm.loadShareConfig(it.orderGuid, it.driverInfo?.driverGuid.orEmpty(), userType)
            }
            return
        }
        // An empty list shows the empty dialog; a single order is shared only if it has a
        // non-blank driver name; several open the selection dialog.
        if (data.isEmpty()) {
            showEmptyShareDialog()
        } else if (data.size == 1) {
            if (data.firstOrNull()?.driverName.isNullOrBlank()) {
                showEmptyShareDialog()
            } else {
                securityCenterVm.loadShareConfig(data[0].orderGuid, "", userType)
            }
        } else {
            // For example, three in-progress orders open this picker, and nothing is shared until
            // one is chosen.
            val dialog = EcoOrderShareSelectDialog.create(
                orderList = data as ArrayList<PaxProcessingInfo>,
                userType = userType,
            )
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * Exactly one of the content and error layouts is visible at any time.
     */
    private fun setContentVisible(hasContent: Boolean) {
        if (hasContent) {
            layoutException.hide()
            layoutContent.show()
        } else {
            layoutException.show()
            layoutContent.hide()
        }
    }

    /**
     * Called for each driverOrderDetail emission; the sheet appears only if a share config has
     * already arrived.
     */
    fun shareDriverRoute(driverPax: DriverOrderDetail) {
        shareConfig?.let {
            showDriverRouteShare(this, it, userType, driverPax.vehiclePlateNum.toString(), null, orderGuid ?: driverOrderDetail?.paxJourneys?.firstOrNull()?.passengerJourneyGuid.orEmpty(), driverPax.orderStatus ?: 0)
        }
    }

    /**
     * Passenger counterpart, taking the plate and driver name from driverInfo, with empty strings
     * when they are missing.
     */
    fun sharePassengerRoute(paxOrderDetail: PassengerOrderDetail) {
        shareConfig?.let {
            showPassengerRouteShare(this, it, userType, paxOrderDetail.driverInfo?.vehiclePlateNum.orEmpty(), paxOrderDetail.driverInfo?.name.orEmpty(), paxOrderDetail.orderGuid, paxOrderDetail.status)
        }
    }

    private fun showEmptyShareDialog() {
        val dialog = EcoOrderShareEmptyDialog.create()
        dialog.show(supportFragmentManager)
    }

    /**
     * A null column or an empty item list hides the whole section.
     */
    private fun bindColumn(column: SecurityCenterColumn?) {
        if (column != null && !column.columnItems.isNullOrEmpty()) {
            layoutColumn.show()
            tvColumnTitle.text = column.title
            columnAdapter.setNewData(column.columnItems)
            // Footers are cleared before one is conditionally added, so repeated loads never stack
            // several "more" footers.
            columnAdapter.removeAllFooterView()
            if (column.moreFlag) {
                val footer = LayoutInflater.from(this).inflate(R.layout.eco_item_security_center_column_more, rvColumn, false)
                // The footer is added with horizontal orientation to match the horizontal column
                // list.
                columnAdapter.addFooterView(footer, -1, LinearLayout.HORIZONTAL)
                footer.setOnClickListener { openSecurityMore(4) }
            }
        } else {
            layoutColumn.hide()
        }
    }

    /**
     * Hides the settings section when the result or its list is empty.
     */
    private fun bindSettings(ecsortSet: SecurityCenterSettings?) {
        if (ecsortSet != null && !ecsortSet.setList.isNullOrEmpty()) {
            layoutSettings.show()
            tvSettingsTitle.text = ecsortSet.title
            settingAdapter.setNewData(ecsortSet.setList)
        } else {
            layoutSettings.hide()
        }
    }

    /**
     * Shows lessons in a two-column grid only when the list has entries.
     */
    private fun bindLessons(lessons: SecurityCenterLessons?) {
        if (lessons != null && !lessons.lessonList.isNullOrEmpty()) {
            layoutLessons.show()
            tvLessonsTitle.text = lessons.title
            lessonsAdapter.setNewData(lessons.lessonList)
        } else {
            layoutLessons.hide()
        }
    }

    /**
     * Only the first two tips are shown, and any further tips are ignored.
     */
    private fun bindTips(titleTip: List<SecurityCenterTip>?) {

        if (titleTip != null && titleTip.isNotEmpty()) {
            // A single tip may wrap to two lines, while two tips get one line each.
            tvTip1.setMaxLines(if (titleTip.size == 1) 2 else 1)

            llTip1.show()
            titleTip[0].bindTip(ivTip1, tvTip1)
            if (titleTip.size > 1) {
                llTip2.show()
                titleTip[1].bindTip(ivTip2, tvTip2)
            } else {
                llTip2.hide()
            }
        } else {
            llTip1.hide()
            llTip2.hide()
        }
    }

    /**
     * Sets the tip text and loads its icon into the given view.
     */
    private fun SecurityCenterTip.bindTip(ivIcon: ImageView, tvTip: TextView) {
        tvTip.text = content

        Glide.with(this@EcoSecurityCenterMainActivity).load(icon).into(ivIcon) ?: ivIcon.hide()
    }

    /**
     * Uses the order passed in the intent when there is one, otherwise the first entry of the
     * loaded in-progress list, otherwise an empty value.
     */
    private fun buildBaseBusinessInfo(): HashMap<String, String> {
        val businessInfo = HashMap<String, String>()
        if (userType == 1) {
            // Passenger view: the guid and status come from passengerOrderDetail or the first
            // in-progress passenger order.
            businessInfo["eco_pax_order_guid"] = passengerOrderDetail?.orderGuid
                ?: (securityCenterVm.paxProcessingList.value)?.list?.firstOrNull()?.orderGuid.orEmpty()
            businessInfo["eco_pax_order_status"] = passengerOrderDetail?.status?.toString()
                ?: (securityCenterVm.paxProcessingList.value)?.list?.firstOrNull()?.status?.toString().orEmpty()
        } else {
            // Driver view: the guid prefers the intent's order_guid over the first in-progress
            // journey.
            businessInfo["eco_pax_order_guid"] = orderGuid
                ?: (securityCenterVm.driverProcessingOrderList.value)?.list?.firstOrNull()?.passengerJourneyGuid.orEmpty()
            businessInfo["eco_pax_order_status"] = driverOrderDetail?.orderStatus?.toString()
                ?: (securityCenterVm.driverProcessingOrderList.value)?.list?.firstOrNull()?.orderStatus.toString()
        }
        // viewrole records userType as a string, for example "1".
        businessInfo["viewrole"] = userType.toString()
        return businessInfo
    }

    /**
     * Adds a 1-based index to the base info, for example 3 for the third settings row.
     */
    private fun buildIndexedBusinessInfo(index: Int): HashMap<String, String> {
        val businessInfo = buildBaseBusinessInfo()
        businessInfo["index"] = index.toString()
        return businessInfo
    }

    private fun trackColumnClick(index: Int) {
        EcoClickEventValues.ECO_CLICK_SECURITY_COLUMN.apply {
            businessInfo = buildIndexedBusinessInfo(index)
            this@EcoSecurityCenterMainActivity.dispatchUbt(this, businessInfo)
        }
    }

    /**
     * Tracks the given index and opens the column's moreUrl; when that URL is null or empty, only
     * the click is tracked.
     */
    fun openSecurityMore(position: Int) {
        trackColumnClick(position)
        val moreUrl = securityCenterVm.securityMainResult.value?.securityColumn?.moreUrl
        openUrl(if (moreUrl.isNullOrEmpty()) null else moreUrl)
    }

    /**
     * By default the page opens for a result using webRequestCode, so an OK return reloads the
     * data; login is checked only when needLogin is set.
     */
    private fun openUrl(url: String?, forResult: Boolean = true, needLogin: Boolean = false) {
        if (needLogin && !ensureLogin()) return
        url?.apply {
            if (forResult) {
                val config = EcoWebConfig(this@EcoSecurityCenterMainActivity)
                config.setUrl(this)
                EcoWebStarter.startForResult(config, webRequestCode)
            } else EcoWebStarter.start(this@EcoSecurityCenterMainActivity, this)
        }
    }

    /**
     * When the user is not logged in, starts the login screen and returns false so that the caller
     * stops.
     */
    private fun ensureLogin(): Boolean {
        if (!isLogin()) {
            LoginActivity.startLogin(this)
            return false
        }
        return true
    }

    fun loadImg() {
        ivHeadBg.loadImage("https://resource.cdn.example/eco_common_bg_security_center_title.webp")
        animation_view.loadImage("https://resource.cdn.example/eco_common_security_center_image.webp")
    }

    /**
     * Must run before the loads in initView so that every emission of the observed LiveData
     * reaches these handlers.
     */
    fun initObserver() {
        securityCenterVm.securityMainResult.observe(this) { it ->

            if (it != null) {
                // Tips depend on the role, while the column, settings and lessons sections are
                // shared by both roles.
                if (userType == 1) {
                    bindTips(it.passengerTips)
                } else {
                    bindTips(it.driverTips)
                }
                bindColumn(it.securityColumn)

                bindSettings(it.ecsortSet)

                bindLessons(it.lessons)
            } else {
                if (userType == 1) {
                    bindTips(securityCenterVm.securityMainResult.value?.passengerTips)
                } else {
                    bindTips(securityCenterVm.securityMainResult.value?.driverTips)
                }
                bindColumn(securityCenterVm.securityMainResult.value?.securityColumn)
                bindSettings(securityCenterVm.securityMainResult.value?.ecsortSet)
                bindLessons(securityCenterVm.securityMainResult.value?.lessons)
            }
            // A null result shows the error layout, and a tap on it retries the load.
            setContentVisible(it != null)
        }
        // Each API state change is passed to ApiState.handleDefaultState.
        securityCenterVm.state.observe(this) {
            ApiState.handleDefaultState(this, it, null)
        }
        // Stores the latest share config so the route-share handlers below can use it.
        securityCenterVm.shareConfigInfo.observe(this) { shareConfig = it }
        // Order-detail emissions trigger the share sheet, which depends on the config stored
        // above.
        securityCenterVm.driverOrderDetail.observe(this) { shareDriverRoute(it) }
        securityCenterVm.passengerOrderDetail.observe(this) { sharePassengerRoute(it) }
    }

    companion object
}
