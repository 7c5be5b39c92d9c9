/*
 * Hosts the driver's trip publishing page, where the driver picks start and end addresses, a
 * departure time and a seat count, then publishes the trip or confirms a change to an existing
 * one. The companion builders pack route data into intent extras under string keys, and the
 * presenter reads them back through setIntent before loadData. The presenter drives the screen
 * back through the View callbacks implemented here, such as showRouteAddresses,
 * updateOrderTrusteeshipStatus and setSwitchStates. The pubSource extra switches the buttons,
 * title and bottom bar between publishing and modifying. Submission goes through a location and
 * permission check, and phone-number change broadcasts and verification events trigger a resubmit.
 */
package com.cytavel.hitch.business.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.complain.HitchPreOrderComplaintManager
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.publish.presenter.HitchPublishDriverPresenter
import com.cytavel.hitch.business.publish.presenter.HitchPublishDriverPresenterImpl
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog
import com.cytavel.hitch.event.HitchAutoTakeOrderOpenEvent
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.map.location.util.HLLocationUtils
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_publish_driver.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class HitchPublishDriverActivity : BaseActivity(), HitchPublishDriverPresenter.View {

    companion object {

        /**
         * Shared entry point for the builders below that take no request code; each pair becomes
         * an intent extra through AnkoInternals.createIntent.
         */
        fun startWithParams(
            context: Context,
            vararg params: Pair<String, Any?>
        ) {
            val intent = AnkoInternals.createIntent(context, HitchPublishDriverActivity::class.java, params)
            // Starting an activity from a non-Activity context such as an Application needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Starts the page for a result, so context must be an Activity; the cast below throws
         * ClassCastException otherwise, and requestCode comes back through onActivityResult of the
         * caller.
         */
        fun start(
            context: Context,
            hitchRoute: HitchRoute,
            isRecreateOrder: Boolean = false,
            orderId: String = "",
            requestCode: Int = 0,
            pubSource: String = "",
            modifyDriverOrderGuId: String = ""
        ) {
            // A non-empty orderId or a recreate request overrides any given pubSource with "1".
            // For example orderId "A1" with pubSource "24" yields "1"; only when both are absent
            // does the caller's pubSource pass through.
            val newPubSource = when {
                orderId.isNotEmpty() -> "1"
                isRecreateOrder -> "1"
                else -> pubSource
            }
            AnkoInternals.internalStartActivityForResult(
                context as Activity,
                HitchPublishDriverActivity::class.java,
                requestCode,
                arrayOf<Pair<String, Any?>>(
                    "key_hitch_route" to hitchRoute,
                    "key_order_id" to orderId,
                    "key_is_recreate_order" to isRecreateOrder,
                    "key_pub_source" to newPubSource,
                    "key_modify_driver_order_guid" to modifyDriverOrderGuId
                )
            )
        }

        /**
         * Either address may be null, and a null orderId is sent as an empty string so the extra
         * is never null.
         */
        fun startWithAddresses(
            context: Context,
            startAddress: HitchRouteAddress? = null,
            endAddress: HitchRouteAddress? = null,
            pubSource: String = "1",
            platformType: String = "",
            isFromDriverMainTopSearchView: Boolean = false,
            orderId: String? = null
        ) {

            startWithParams(
                context = context,
                "key_start_address" to startAddress,
                "key_end_address" to endAddress,
                "key_pub_source" to pubSource,
                "key_order_id" to orderId.orEmpty(),
                "key_platform_source" to platformType,
                "KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW" to isFromDriverMainTopSearchView
            )
        }

        /**
         * Opens the page with the whole route filled in: both addresses, the start time and the
         * seats (a publish from the driver home's top search that could not go through at once).
         */
        fun start(
            context: Context,
            startAddress: HitchRouteAddress,
            endAddress: HitchRouteAddress,
            startTime: String?,
            passengerCount: Int,
            isFromDriverMainTopSearchView: Boolean
        ) {
            // The route and the two addresses are both sent; the addresses also travel as separate
            // extras under the same keys that startWithAddresses uses.
            startWithParams(
                context,
                "key_hitch_route" to HitchRoute(
                    startAddress = startAddress,
                    endAddress = endAddress,
                    startTime = startTime,
                    passengerCount = passengerCount
                ),
                "key_start_address" to startAddress,
                "key_end_address" to endAddress,
                "key_pub_source" to "1",
                "KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW" to isFromDriverMainTopSearchView
            )
        }

        /**
         * Opens an empty form where only the publish source is set.
         */
        fun startWithSource(
            context: Context,
            pubSource: String = ""
        ) {

            startWithParams(
                context = context,
                "key_pub_source" to pubSource
            )
        }
    }

    /**
     * Lazy so the presenter is built on first use, which is init; it receives this activity both
     * as context and as its View.
     */
    private val presenter by lazy { HitchPublishDriverPresenterImpl(this, this) }
    private var commonAddrLabels = arrayListOf<String>()
    /**
     * Empty until onCreate reads the extra; a missing extra becomes "-1" there, so any comparison
     * against "24" or "10" fails for pages opened without a source.
     */
    private var pubSource = ""
    /**
     * Built once on first need in submitDriver and then reused, so repeated submits never stack
     * several dialogs.
     */
    private var locationTipDialog: HitchLocationTipDialog? = null
    /**
     * Non-null only while the trusteeship info bubble is on screen; showTrusteeshipInfo uses it as
     * a guard against opening a second popup.
     */
    private var orderTrusteeshipPopup: PopupWindow? = null
    /**
     * Registered for a local broadcast in onCreate and unregistered in onDestroy; its listener
     * resubmits the trip.
     */
    private val changeMobileReceiver = ChangeMobileReceiver()
    private val createTime = System.currentTimeMillis()

    override fun getContentView() = R.layout.hitch_activity_publish_driver

    /**
     * The presenter is attached and the views and listeners are bound before the presenter gets
     * the intent and starts loading, so View callbacks fired by loadData find the widgets ready.
     */
    override fun init() {
        setPresenter(presenter as BasePresenter)
        initViews()
        initListeners()
        presenter.setIntent(intent)
        presenter.loadData()
        HitchPreOrderComplaintManager.showDriverComplainDialog(this)
    }

    private fun initViews() {
        tvPreOrder.text = getString(R.string.hitch_publish_order_confirm_driver)
        etSelectCount.setTextColor(etSelectCount.getColorValue(R.color.hitch_color_333333))
        // The seat count starts at 4 and is shown right away; choosePeopleCount in the presenter
        // changes it later.
        presenter.peopleCount = 4
        etSelectCount.text = getString(R.string.hitch_people_count_with_unit, presenter.peopleCount.toString())
        ivTrusteeshipUserGuide?.let { ivTrusteeshipUserGuide ->
            val layoutParams = ivTrusteeshipUserGuide.layoutParams as? RelativeLayout.LayoutParams
            // The size is only forced when the image sits in a RelativeLayout; under any other
            // parent the safe cast yields null and the layout size stays as inflated.
            layoutParams?.apply {
                layoutParams.width = 1029
                layoutParams.height = 771
                ivTrusteeshipUserGuide.layoutParams = layoutParams
            }
            ivTrusteeshipUserGuide.loadImageUrl("https://resource.cdn.example/hitch_ic_trusteeship_guide_2.png")
        }
    }

    private fun initListeners() {
        trusteeshipUserGuide.setOnClickListener { onTrusteeshipGuideClick(it) }
        topBar.setOnLeftClickListener {
            onTopBarLeftClick()
        }
        bindInputListeners()
        llDriverBottomOperation.setOnClickListener { onBottomOperationClick(it) }
        tvPreOrder.setOnClickListener { onPreOrderClick(it) }
        llTip.setOnClickListener { onTipClick(it) }
        ivOrderTrusteeshipInfo?.setOnClickListener { showTrusteeshipInfo(it) }
        tvOrderTrusteeship?.setOnClickListener { onTrusteeshipClick(it) }
    }

    private fun bindInputListeners() {
        etFromWhere.setOnClickListener { onChooseStartAddress(it) }
        etToWhere.setOnClickListener { onChooseEndAddress(it) }
        etDepartureTime.setOnClickListener { onChooseDepartureTime(it) }
        selectCountLnly.setOnClickListener { onSelectCountClick(it) }
        rllyTripRequireDriver.setOnClickListener { onToggleTripRequire(it) }
    }

    /**
     * Dismissing the guide stores a flag, so updateOrderTrusteeshipStatus never shows it again,
     * and then clearAddress opens the time picker if both addresses are set but no time is.
     */
    private fun onTrusteeshipGuideClick(it: View) {
        trusteeshipUserGuide.makeGone()
        HitchSp.getDataSp().setDriverHasShowTrusteeshipGuide(true)
        clearAddress()
    }

    private fun onTopBarLeftClick() {
        // For source "10", leaving writes 2 under the hitch type key and opens the hitch home
        // before this page finishes.
        if (pubSource == "10") {
            HitchSPConfig.getSpHandle(this).putInt(HitchSPConfig.hitchKeyType(), 2)
            HitchCommonRouteUtil.openHitchHome(this)
        }
        finish()
    }

    private fun onPreOrderClick(it: View) {
        runNoQuickClick {
            // With source "24" the confirm button calls presenter.modifyOrder instead of
            // publishing; every other source publishes with the phone check enabled.
            if ("24" == pubSource) {
                presenter.modifyOrder()
            } else {
                submitDriver(true)
            }
        }
    }

    private fun onBottomOperationClick(it: View) {

        // The bottom operation uses an explicit 1000 interval for runNoQuickClick, unlike the
        // other buttons, which use its default.
        runNoQuickClick(1000) {
            presenter.autoTakeOrder()
        }
    }

    private fun onTrusteeshipClick(it: View) {
        runNoQuickClick {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_JOURNEY_TRUSTEESHIP)
            presenter.orderTrusteeship()
        }
    }

    /**
     * Hides the seat status tip and records that the user closed it.
     */
    private fun onTipClick(it: View) {
        llTip.makeGone()
        HitchSPConfig.getSpHandle(this).putBoolean(HitchSPConfig.driverSeatStatusTipClosedKey(), true)
    }

    private fun onChooseDepartureTime(it: View) {
        presenter.chooseOrderTime(2)
    }

    private fun onSelectCountClick(view: View) {
        presenter.choosePeopleCount()
    }

    /**
     * Only flips the checkbox; getPeopleCountText reads its state later.
     */
    private fun onToggleTripRequire(view: View) {
        cbCommonAddrDriver.isChecked = !cbCommonAddrDriver.isChecked
    }

    /**
     * The click is tracked before the presenter opens the end address chooser.
     */
    private fun onChooseEndAddress(it: View) {
        presenter.chooseEndAddressUbt()
        presenter.chooseEndAddress(2)
    }
    private fun onChooseStartAddress(it: View) {
        presenter.chooseStartAddress(2)
    }

    fun onEmptyPlaceholder() {
    }

    private fun showTrusteeshipInfo(view: View) {
        val trusteeship = presenter.getOrderTrusteeshipGrey()
        val info = trusteeship?.bubble
        // At most one info popup exists at a time. Outside touches and focus are disabled, so the
        // field is reset when the popup content is tapped or the page is destroyed. A blank bubble text shows
        // nothing.
        if (info.isNullOrEmpty() || orderTrusteeshipPopup != null) {
            return
        }
        // The anchor icon is looked up again by id and used both to place and to anchor the popup.
        val ivOrderTrusteeshipInfo = findViewById<ImageView>(R.id.ivOrderTrusteeshipInfo)
        orderTrusteeshipPopup = PopupWindow(
            View.inflate(this, R.layout.hitch_view_order_trusteeship_info, null),
            DeviceUtil.a(this, 212f),
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            contentView?.findViewById<TextView>(R.id.tv_trusteeship_info_content)?.text = info
            val originLocation = IntArray(2)
            val viewLocation = IntArray(2)
            ivOrderTrusteeshipInfo.getLocationOnScreen(originLocation)
            // measure(0, 0) measures with unspecified bounds so measuredHeight is known before the
            // popup is shown, which the y offset below needs.
            contentView.measure(0, 0)
            // The bubble is placed left of and above the icon: x is the icon's screen x minus
            // 46dp, y is the icon's screen y minus the bubble height minus 15dp. With the icon at
            // y 900px, a 120px bubble and 15dp at 45px, the bubble's top lands at 735px.
            viewLocation[0] = originLocation[0] - DeviceUtil.a(this@HitchPublishDriverActivity, 46f)
            viewLocation[1] =
                originLocation[1] - contentView.measuredHeight - DeviceUtil.a(this@HitchPublishDriverActivity, 15f)
            // A background drawable is set; the content view's click listener below is what
            // dismisses the popup.
            setBackgroundDrawable(BitmapDrawable())
            setOutsideTouchable(false)
            setFocusable(false)
            showAtLocation(ivOrderTrusteeshipInfo, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1])
            contentView.setOnClickListener {
                dismissTrusteeshipPopup(it)
            }
        }
    }

    /**
     * Dismisses and clears the field together, so the next tap on the info icon can open a fresh
     * popup.
     */
    private fun dismissTrusteeshipPopup(view: View) {
        orderTrusteeshipPopup?.let {
            it.dismiss()
            orderTrusteeshipPopup = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the address, time and other pickers started by the presenter are handled
        // there.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Selects one of three bottom layouts. Status 1 outside source "24" shows the trusteeship bar
     * and, if it was never dismissed, the guide. Any status other than 0 or 2, or source "24",
     * hides both bars and shows the spacer. Status 0 or 2 outside "24" shows the normal bar. For
     * example status 2 with source "1" shows the normal bar, while status 3 shows only the spacer.
     */
    override fun updateOrderTrusteeshipStatus(status: Int) {
        if (status == 1 && pubSource != "24") {
            if (!HitchSp.getDataSp().isDriverHasShowTrusteeshipGuide()) {
                trusteeshipUserGuide.makeVisible()
            }
            llDriverBottomOperation.makeGone()
            llDriverBottomOperationForOrderTrusteeship.makeVisible()
            val cornerMark = presenter.getOrderTrusteeshipGrey()?.cornerMark
            // The corner badge stays hidden when the grey config gives no image URL.
            if (!cornerMark.isNullOrEmpty()) {
                tvOrderTrusteeshipCornerMark?.makeVisible()
                tvOrderTrusteeshipCornerMark?.loadImageUrl(cornerMark)
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_JOURNEY_TRUSTEESHIP)
        } else if ((status != 0 && status != 2) || pubSource == "24") {
            trusteeshipUserGuide.makeGone()
            llDriverBottomOperationForOrderTrusteeship.makeGone()
            llDriverBottomOperation.makeGone()
            findViewById<Space>(R.id.space)?.makeVisible()
        } else {
            trusteeshipUserGuide.makeGone()
            findViewById<LinearLayout>(R.id.llDriverBottomOperation)?.makeVisible()
            llDriverBottomOperationForOrderTrusteeship.makeGone()
        }
    }

    //出发地、目的地都已填写且出发时间为空时，打开出发时间选择器
    override fun clearAddress() {
        // Clicking the time field opens the same picker a user tap would, through
        // onChooseDepartureTime.
        if (getStartCity().isNotEmpty() &&
            getEndCity().isNotEmpty() &&
            findViewById<EditText>(R.id.etDepartureTime).text.toString().isEmpty()
        ) {
            findViewById<View>(R.id.etDepartureTime).performClick()
        }
    }

    override fun refreshView() {

        //出发地和目的地都不为空时，打开出发时间选择器
        if (getStartCity().isNotEmpty() &&
            getEndCity().isNotEmpty()
        ) {
            findViewById<View>(R.id.etDepartureTime).performClick()
        }
    }

    override fun refreshPage() {
    }

    override fun hideOrderTrusteeshipGuide() {
        trusteeshipUserGuide.makeGone()
    }

    override fun getCityName(): String {
        // Returns the text of the departure time field.
        return findViewById<EditText>(R.id.etDepartureTime).text.toString()
    }

    override fun getStartCity(): String {
        return etFromWhere.editableText?.toString().orEmpty()
    }

    override fun getEndCity(): String {
        return etToWhere.editableText?.toString().orEmpty()
    }

    /**
     * Builds the hitch_goto text followed by the end address, but returns it only while the trip
     * requirement checkbox is both visible and checked; otherwise it returns an empty string.
     */
    override fun getPeopleCountText(): String {
        val builder = StringBuilder()
        builder.append(getString(R.string.hitch_goto))
        builder.append(getEndCity())
        if (cbCommonAddrDriver.isVisible &&
            cbCommonAddrDriver.isChecked
        ) {
            return builder.toString()
        }
        return ""
    }

    override fun setTrusteeshipEnabled(enabled: Boolean) {
        tvSeatStatus.text = getString(
            if (enabled) {
                R.string.hitch_driver_publish_seat_status_has_other_pax
            } else {
                R.string.hitch_driver_publish_seat_status_no_other_pax
            }
        )
    }

    override fun setSwitchStates(autoStartEnabled: Boolean, showAutoStartTip: Boolean) {
        // The seat status text follows presenter.isFriendChecked, independent of the two
        // arguments.
        setTrusteeshipEnabled(presenter.isFriendChecked())
        // The tip can show only when auto start is enabled; turning auto start off hides both the
        // status line and the tip.
        if (autoStartEnabled) {
            tvSeatStatus.makeVisible()
            if (showAutoStartTip) {
                llTip.makeVisible()
            } else {
                llTip.makeGone()
            }
        } else {
            tvSeatStatus.makeGone()
            llTip.makeGone()
        }
    }

    override fun setAutoStartEnabled(enabled: Boolean) {
        // Enables or disables the confirm button; showRoute below enables it whatever route is
        // given.
        tvPreOrder.isEnabled = enabled
    }

    override fun showRoute(route: HitchRoute) {
        tvPreOrder.isEnabled = true
    }

    override fun showStartAddress(address: HitchRouteAddress?) {
        etFromWhere.setText(address?.shortAddress.orEmpty())

    }

    override fun showEndAddress(address: HitchRouteAddress?) {
        etToWhere.setText(address?.shortAddress.orEmpty())
    }

    override fun showAddressText(string: String) {
        etSelectCount.setTextColor(etSelectCount.getColorValue(R.color.hitch_color_333333))
        etSelectCount.text = string
    }

    /**
     * Outside the top search entry, an address with a city is shown as city, a middle dot, then
     * the short address; for example city "Hangzhou" and short address "West Lake" give
     * "Hangzhou·West Lake". From the top search view, or with no city, only the short address is
     * shown, and a null address leaves its field unchanged.
     */
    override fun showRouteAddresses(isFromDriverMainTopSearchView: Boolean, startAddress: HitchRouteAddress?, endAddress: HitchRouteAddress?) {
        startAddress?.let {
            etFromWhere.setText(
                if (!isFromDriverMainTopSearchView && !it.cityName.isNullOrEmpty()) {
                    "${it.cityName}·${it.shortAddress.orEmpty()}"
                } else {
                    it.shortAddress.orEmpty()
                }
            )
        }
        endAddress?.let {
            if (!isFromDriverMainTopSearchView && !it.cityName.isNullOrEmpty()) {
                etToWhere.setText("${it.cityName}·${it.shortAddress.orEmpty()}")
            } else {
                etToWhere.setText(it.shortAddress.orEmpty())
            }
        }
    }

    override fun showCommonAddresses(isShowCommonAddresses: Boolean, commonAddresses: ArrayList<String>) {
        // Marks the end of the page load measured from pageLoadStartTime in onCreate.
        HuskyAPM.pageLoadFinishTime(this)
        // The list is stored as given, not copied.
        commonAddrLabels = commonAddresses
        rllyTripRequireDriver.setVisibleOrGone(isShowCommonAddresses)
    }

    override fun showWeekTimeDialog(view: HitchWeekTimeDialog?, dateString: String) {
        // After a time is chosen, the presenter rechecks its limits against the new time.
        etDepartureTime.setText(dateString)
        presenter.checkLimit()
    }

    override fun isTintStatusBar() = true

    override fun resetState() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle method is wrapped in begin and end trace calls around its super call, so
        // the traces cover the base class work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true)?.init()
        HuskyAPM.pageLoadStartTime(this)
        // Paired with unregister in onDestroy; the @Subscribe handlers below depend on this
        // registration.
        register(this)
        pubSource = intent.getStringExtra("key_pub_source") ?: "-1"
        // A phone number change resubmits without the phone check.
        changeMobileReceiver.setOnMobileChangeListener {
            submitDriver(false)
        }

        LocalBroadcastManager.getInstance(this).apply {
            registerReceiver(changeMobileReceiver, IntentFilter().apply {
                addAction("com.talrelia.mobile.change")
            })
        }
        // Only asks for the location permission on entry; submitDriver checks permission and
        // location services again before each submit.
        VehiclePermissionDelegate(
            this,
            object : VehiclePermissionDelegate.PermissionCallback {
                override fun onUserAllowPermissions() {
                }

                override fun onUserDenied() {
                }
            }
        ).checkLocationPermission()
        presenter.getOrderTrusteeshipGrey(true)
        // Source "24" swaps the button text and title and replaces the normal bottom bar with the
        // spacer, matching the "24" branch of updateOrderTrusteeshipStatus.
        if ("24" == pubSource) {
            findViewById<TextView>(R.id.tvPreOrder)?.text = getString(R.string.hitch_confirm_modify)
            findViewById<TopBar>(R.id.topBar)?.setTitle(getString(R.string.hitch_modify_order))
            findViewById<LinearLayout>(R.id.llDriverBottomOperation)?.makeGone()
            findViewById<Space>(R.id.space)?.makeVisible()
        } else {
            findViewById<TextView>(R.id.tvPreOrder)?.text = getString(R.string.hitch_publish_order_confirm_driver)
            findViewById<TopBar>(R.id.topBar)?.setTitle(getString(R.string.hitch_publish_title))
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onDestroy() {
        // The popup is dismissed first so it does not stay attached to a window that is being torn
        // down.
        orderTrusteeshipPopup?.dismiss()
        orderTrusteeshipPopup = null
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        unregister(this)
        // Clearing the listener before unregistering stops a late broadcast from calling
        // submitDriver on a destroyed page.
        changeMobileReceiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeMobileReceiver)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // Reports leaving the page with the presenter's source, modify order parameters and top
        // search flag.
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_DRIV_CREATE_JOURNEY_OUT,
            "source" to presenter.ubtSource,
            presenter.modifyOrderUbtParams,
            presenter.isFromDriverMainTopSearchView()
        )

    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        // Only a health statement that reports success submits, through the presenter's separate
        // submitDriverForYiQing path.
        if (isHealthStatementSuccess(event)) {
            presenter.submitDriverForYiQing()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchAutoTakeOrderOpenEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        // A verification result resubmits without the phone check.
        submitDriver(false)
    }

    /**
     * Submits the trip on the activity's coroutine scope. When the grey switch is on, both the
     * location service and the location permission must be present, or the tip dialog is shown
     * instead. When the switch is off, the presenter submits directly, and needCheck decides
     * whether it verifies the phone first.
     */
    private fun submitDriver(needCheck: Boolean = true) {
        coroutine.launch {
            if (HitchGreyConfigManager.checkGreyConfig(this@HitchPublishDriverActivity, "driver.location.auth.check")) {
                val isLocationEnable = HLLocationUtils.isLocationEnabled(this@HitchPublishDriverActivity)
                val isLocationPermissionGranted = VehiclePermissionDelegate.hasLocationPermission(this@HitchPublishDriverActivity)
                if (!isLocationEnable || !isLocationPermissionGranted) {
                    if (locationTipDialog == null) {
                        val builder = HitchLocationTipDialog.Builder()
                        builder.setRightAction {
                            try {
                                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            } catch (ex: Exception) {
                                Logger.error("open location setting error!", ex)
                            }
                            it.dismiss()
                        }
                        locationTipDialog = builder.build()
                    }

                    // The isShowing check keeps a second submit from calling show on a dialog that
                    // is already visible.
                    if (!locationTipDialog!!.isShowing) {
                        // Type "3" means both permission and location are missing, "2" means only
                        // location is off, and "1" means only the permission is missing. For
                        // example location on and permission denied gives "1".
                        val type = if (!isLocationPermissionGranted && !isLocationEnable) "3" else if (!isLocationEnable) "2" else "1"
                        val dataParams = hashMapOf(
                            "status" to "1",
                            "pax_journey_guid" to "",
                            //1权限，2定位，3权限+定位
                            "type" to type
                        )
                        locationTipDialog?.let { diff ->
                            val ft = this@HitchPublishDriverActivity.supportFragmentManager
                            diff.show(ft, "location tip")
                            HitchUbt.trackPageHash(
                                HitchPageUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT,
                                dataParams
                            )
                            // The dismiss listener is set again on each show and reuses the same
                            // dataParams map, so the page-out event carries the same type as the
                            // page event.
                            diff.setOnDismissListener {
                                HitchUbt.trackPageOutHash(
                                    HitchPageOutUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT,
                                    dataParams
                                )
                            }
                        }
                    }
                } else {
                    presenter.submitDriverWithPhoneVerification(needVerification = needCheck)
                }
            } else {
                presenter.submitDriverWithPhoneVerification(needVerification = needCheck)
            }
        }
    }
}
