/*
 * Shows a bottom-sheet warning page for an abnormal trip. onCreate reads the passenger or driver
 * order and the warning details from the launching intent and hands them to a presenter, which
 * calls back through the View methods to fill the order list, setting toggles and the empty-state
 * layout. The sheet starts hidden and is first collapsed when the presenter reports whether there
 * are orders; whenever it reaches the hidden state, the activity sets RESULT_OK and finishes.
 * Login/logout broadcasts and audio-record callbacks feed back into the presenter and the
 * recording indicator, and a pending upload wait is held in uploadContinuation until an upload
 * callback resumes it.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityOrderAdapter
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchSecurityDriverInfoDialog
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemNormal
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderTip
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfo
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfoButton
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenter
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenterImpl
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hitchplatform.widget.rv.HitchTopAndBottomPaddingDecoration
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.umeng.pagesdk.PageManger
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.hitch_activity_security_center_warning.*
import kotlinx.android.synthetic.main.hitch_view_security_center_warning_button.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 安全中心异常弹窗
 */

class HitchSecurityWarningActivity : HitchBaseActivity(),
        LoginOrOutReceiver.OnLoginOrOutListener,
        HitchAudioRecordListener,
        SecurityOrderPresenter.View {

    companion object {
        /**
         * Request code for the one-key police report screen; a RESULT_OK reply with this code
         * makes onActivityResult close this page as well.
         */
        const val REQUEST_CODE = 0x0001
    }

    /**
     * Built at construction time from this activity; onCreate registers it with setPresenter,
     * gives it the order details and then calls init, and later reloads reuse the same userType,
     * orderGuid and driverId.
     */
    private val presenter: SecurityOrderPresenter =
            SecurityOrderPresenterImpl(this, this)
    /**
     * These lazies use LazyThreadSafetyMode.NONE, so they must only be touched from the main
     * thread; the adapter starts empty and gets its rows from showOrderItems.
     */
    private val orderAdapter: HitchSecurityOrderAdapter by lazy(LazyThreadSafetyMode.NONE) { HitchSecurityOrderAdapter(this, emptyList()) }
    private val layoutManager: LinearLayoutManager by lazy(LazyThreadSafetyMode.NONE) { LinearLayoutManager(this) }
    /**
     * Used as both the top and the bottom padding of the list decoration.
     */
    private val extraPadding by lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.padding_15) }
    /**
     * Kept as a Lazy so onDetailClick can check isInitialized and attach the driver arguments
     * before the dialog instance is first created.
     */
    private val driverInfoDialogLazy = lazy(LazyThreadSafetyMode.NONE) { HitchSecurityDriverInfoDialog() }
    private val driverInfoDialog: HitchSecurityDriverInfoDialog
        get() = driverInfoDialogLazy.value
    private val loginReceiver = LoginOrOutReceiver()
    private val audioRecordReceiver = HitchAudioRecordReceiver(this)
    /**
     * Both details are read from intent extras; a non-null passenger detail takes precedence when
     * onCreate derives orderGuid and driverId.
     */
    private var driverOrderDetail: DriverOrderDetail? = null
    private var passengerOrderDetail: PassengerOrderDetail? = null
    /**
     * Read with orEmpty, so it is non-null after onCreate; serves as orderGuid on driver pages and
     * is passed to the police report and audio record screens.
     */
    private var currentPaxGuid: String? = null
    /**
     * Supplies the title text, the warning buttons and the type and stay-time tracking parameters.
     */
    private var warnInfo: WarnInfo? = null
    /**
     * Holds the suspended awaitUploadComplete call until onUploadComplete resumes it with true or
     * onUploadFail resumes it with false; each of them clears it after resuming.
     */
    private var uploadContinuation: Continuation<Boolean>? = null
    /**
     * Created on the first upload result and reused on later calls.
     */
    private var tipDialog: HitchBottomTipDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * 1 while the sheet is expanded, 0 when collapsed; sent as page_status in tracking.
     */
    private var pageStatus = 0

    /**
     * 1 selects the passenger paths, such as the passenger audio record intro; any other value
     * selects the driver paths. The default matches the intent default.
     */
    private var userType: Int = 1
    /**
     * Empty until onCreate fills it; compared with callback order ids so that only events for this
     * order refresh the page.
     */
    private var orderGuid = ""
    private var driverId = ""

    /**
     * Suspends until an upload callback resumes uploadContinuation, returning true on completion
     * and false on failure. The wait is capped at 5000 ms; on timeout withTimeout throws, the
     * exception is only logged and ok keeps its starting value true, so the caller goes on to read
     * the report result.
     */
    private suspend fun awaitUploadComplete(): Boolean {
        var ok = true
        try {
            ok = kotlinx.coroutines.withTimeout(5000) {
                suspendCancellableCoroutine<Boolean> { uploadContinuation = it }
            }
        } catch (e: Exception) {
            Logger.e("audio record", "wait complete time out")
        }
        return ok
    }

    override fun getContentView() = R.layout.hitch_activity_security_center_warning

    /**
     * Sizes the sheet, wires its state callback, the list, the click handlers and the chronometer
     * formatter. The sheet stays hidden here until showHasOrders collapses it.
     */
    override fun init() {
        //更改状态栏颜色
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        val deviceHeight = DeviceUtil.getScreenHeight(this)
        val lp = layoutContent.layoutParams
        lp?.let {
            // Leaves 40 dp free above the sheet: on a 2000 px screen where dpToPxInt(40) gives 120
            // px, the height becomes 1880 px.
            lp.height = deviceHeight - dpToPxInt(40)
            layoutContent.layoutParams = it
        }

        bottomSheetBehavior = BottomSheetBehavior.from<View>(layoutContent)
        bottomSheetBehavior?.let {
            it.state = BottomSheetBehavior.STATE_HIDDEN
            it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                // Only the expanded and collapsed states update the top bar and pageStatus;
                // intermediate states such as dragging or settling return early and change
                // nothing.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    val isShow: Boolean
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            ivTopBar.isSelected = true
                            isShow = true
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            ivTopBar.isSelected = false
                            isShow = false
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            // Reaching hidden, as onBackPressed and the warning buttons cause,
                            // reports RESULT_OK to the caller and closes the activity.
                            setResult(Activity.RESULT_OK)
                            finish()
                            return
                        }
                        else -> return
                    }
                    pageStatus = if (isShow) 1 else 0

                }
            })
        }

        layoutCallPolice.setOnClickListener(::onCallPoliceClick)

        orderAdapter.setOnChildClickListener(object : HitchSecurityOrderAdapter.OnChildClickListener {
            override fun onDetailClick() {
                // Clicks can arrive after destruction; showing a dialog fragment then is skipped.
                if (isDestroyed) {
                    return
                }
                // Arguments are attached only while the lazy dialog has not been created yet. The
                // isShowing check below creates it in any case, so if either presenter value is
                // null on the first tap the dialog is shown without these arguments, and later
                // taps reuse that same instance.
                if (!driverInfoDialogLazy.isInitialized()) {
                    presenter.getDriverPageInfo()?.let { info ->
                        presenter.getDriverCertInfo()?.let { certInfo ->
                            val certList = arrayListOf(
                                    certInfo.realName,
                                    certInfo.driverLicense,
                                    certInfo.driverCar,
                                    certInfo.driverFace,
                                    certInfo.driverSafe
                                         )
                            driverInfoDialog.arguments = Bundle().apply {
                                this.putParcelable("driverInfo", info)
                                this.putParcelableArrayList("certList", certList)
                            }
                        }
                    }
                }
                // Prevents showing the same dialog instance twice on repeated taps.
                if (!driverInfoDialog.isShowing) {
                    driverInfoDialog.show(supportFragmentManager)
                }
            }

            override fun onSettingClick(item: SecurityOrderSettings?, orderItem: SecurityOrderEntity?) {
                item?.let {
                    // Groups order statuses into four journey stages for tracking; for example
                    // status 40 logs "1", while a null order or an unlisted status logs an empty
                    // string.
                    val processValue = when (orderItem?.status) {
                        10, 20 -> "0"
                        30, 40 -> "1"
                        50 -> "2"
                        60 -> "3"
                        else -> ""
                    }
                    val event = HitchClickUbtLogValues.CLICK_WARNING_SECURITY_CENTER_SAFE_SETTINGS
                    HitchUbt.trackClick(
                            event,
                            *withBaseUbtParams(
                                    "journey_process" to processValue,
                                    "item_title" to item.name.orEmpty()
                            )
                                       )
                    // Setting types outside 1 to 4 are tracked but trigger no action.
                    when (item.type) {
                        1 -> presenter.loadDriverInfo()
                        2 -> presenter.loadOrderTips()
                        3 -> presenter.openH5(
                                HitchH5Config.buildInsuranceUrl(userType, "safetycenter"), true
                                                             )
                        4 -> presenter.openH5(item.url)
                    }
                }
            }
        })

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = orderAdapter
        recyclerView.addItemDecoration(
                HitchTopAndBottomPaddingDecoration(extraPadding, extraPadding)
        )

        viewChronometer.onChronometerTickListener = ChronometerFormatFix()
        tvAudioRecord.setOnClickListener(::onJourneyRecordClick)
        tvCallPolice.setOnClickListener(::onCallPoliceButtonClick)
        rlShareOrder.setOnClickListener(::onShareOrderClick)
        layoutAudioRecording.setOnClickListener(::onAudioRecordingClick)
        layoutException.setOnClickListener(::onExceptionClick)

        // 第一次进入行程记录，弹窗提醒
        if (HitchSecurityCenterManager.shouldShowAudioRecordTip(this)) {
            HitchPopupWindow.showAudioRecordTipsWindow(
                    this,
                    tvAudioRecord,
                    getString(R.string.hitch_audio_record_first_tip)
                                                      )
        }
    }

    private fun onCallPoliceClick(view: View) {
        runNoQuickClick {
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_WARNING_SECURITY_CENTER_CALL_POLICE,
                    *withBaseUbtParams(
                            "page_status" to pageStatus.toString(),
                            "call_110_position" to "0"
                                      )
                               )
            openOneKeyReportPolice()
        }
    }

    private fun onJourneyRecordClick(view: View) {
        runNoQuickClick {
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_WARNING_SECURITY_CENTER_JOURNEY_RECORD,
                    *withBaseUbtParams()
                               )
            // The driver intro additionally needs the current passenger guid, which the passenger
            // intro does not take.
            if (userType == 1) {
                HitchAudioRecordIntroduceActivity.startForPassenger(this, passengerOrderDetail)
            } else {
                HitchAudioRecordIntroduceActivity.startForDriver(this, driverOrderDetail, currentPaxGuid)
            }
        }
    }

    /**
     * Falls back to string resources when the result or its fields are null. The dialog is built
     * on the first call and reused afterwards; each time it is shown, the dismiss listener is
     * rebound to the result passed in.
     */
    private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
        val title = result?.title ?: getString(R.string.hitch_audio_record_complete_title)
        val subTitle = result?.content ?: getString(R.string.hitch_audio_record_complete_subtitle)
        if (tipDialog == null) {
            tipDialog = with(HitchBottomTipDialog.Builder()) {
                this.title = title
                this.subtitle = subTitle
                setRightButton(getString(R.string.hitch_i_have_known)) { it.dismiss() }
                build()
            }
        }
        tipDialog?.let {
            if (!it.isShowing) {
                it.show(supportFragmentManager)
                // Set after show; dismissing reloads the page only when the result belongs to this
                // order.
                it.setOnDismissListener { onUploadResultDismiss(result, it) }
            }
        }
    }

    private fun onUploadResultDismiss(result: ReportAudioRecordResult?, di: DialogInterface) {
        // Results for other orders are ignored; a null result never matches, since orderGuid is
        // never null.
        if (result?.orderGuid == orderGuid) {
            presenter.init(userType, orderGuid, driverId)
        }
    }

    private fun onCallPoliceButtonClick(view: View) {
        runNoQuickClick {
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_WARNING_SECURITY_CENTER_CALL_POLICE,
                    *withBaseUbtParams(
                            "page_status" to pageStatus.toString(),
                            "call_110_position" to "1"
                                      )
                               )
            openOneKeyReportPolice()
        }
    }

    /**
     * Sends an empty string when currentPaxGuid is null; the answer arrives with REQUEST_CODE and
     * is handled in onActivityResult.
     */
    private fun openOneKeyReportPolice() {
        OneKeyReportPoliceActivity.startForResult(
                this,
                REQUEST_CODE,
                userType,
                passengerOrderDetail,
                driverOrderDetail,
                false,
                currentPaxGuid ?: ""
                                                 )
    }

    private fun onShareOrderClick(view: View) {
        runNoQuickClick {
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_WARNING_SECURITY_CENTER_SHARE_ORDER,
                    *withBaseUbtParams()
                               )
            presenter.shareOrder(orderGuid)
        }
    }

    /**
     * Evaluated once on first use, so later changes to orderGuid or warnInfo are not reflected; a
     * missing warning type is logged as "-1" and a missing stay time as an empty string.
     */
    private val baseUbtParams by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf(
                "pax_journey_guid" to orderGuid,
                "journey_unusual_type" to (warnInfo?.type?.toString() ?: "-1"),
                "unusual_stop_time" to warnInfo?.stayTime?.toString().orEmpty()
               )
    }

    /**
     * Appends the given pairs after the three base pairs; for example one page_status pair yields
     * a four-element array, which callers spread with * into the tracking calls.
     */
    private fun withBaseUbtParams(vararg params: Pair<String, String>) =
            if (params.isNotEmpty()) baseUbtParams + params else baseUbtParams

    /**
     * Shows loading while waiting for the current upload to report back. On true (completion or
     * timeout) it shows the stored report result, and on false it shows a network toast; both
     * branches hide the loading first.
     */
    private fun onAudioRecordingClick(view: View) {
        runNoQuickClick {
            coroutine.launch {
                showLoading()
                val success = awaitUploadComplete()
                if (success) {
                    hideLoading()
                    // A null result is allowed; the dialog then uses its default texts.
                    val result = HitchAudioRecordManager.takeReportResult()
                    showUploadResultDialog(result)
                } else {
                    hideLoading()
                    toast("录音上传失败，请检查网络")
                }
            }
        }
    }

    /**
     * Tapping the empty-state layout retries the load with the same identifiers.
     */
    private fun onExceptionClick(view: View) {
        runNoQuickClick {
            presenter.init(userType, orderGuid, driverId)
        }
    }

    override fun showOrderTips(tips: List<SecurityCenterOrderTip>?) {

    }

    /**
     * Replaces every row, then scrolls so that the row at targetIndex sits at the top with no
     * offset.
     */
    override fun showOrderItems(orderItems: List<SecurityCenterOrderItem>, targetIndex: Int) {
        orderAdapter.setNewData(orderItems)
        orderAdapter.notifyDataSetChanged()
        layoutManager.scrollToPositionWithOffset(targetIndex, 0)
    }

    /**
     * Sets the on/off state of one setting, found at orderIndex in each normal item's settingList
     * and matched by type, to refreshed. Visible rows refresh only that setting through their
     * nested adapter; off-screen rows are marked changed so they rebind when scrolled in. Any
     * exception is printed and ends the loop.
     */
    override fun showItemCount(orderIndex: Int, type: Int, refreshed: Boolean) {
        try {
            // These return NO_POSITION (-1) when no row is laid out; the range -1..-1 then holds
            // no adapter index, so every match goes through notifyItemChanged.
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            for (i in 0 until orderAdapter.itemCount) {
                val item = orderAdapter.getItem(i)
                if ((item != null) and (item is SecurityCenterOrderItemNormal)) {
                    val settings = (item as SecurityCenterOrderItemNormal).settingList?.getOrNull(orderIndex)
                    if (settings == null || settings.type != type) {
                        continue
                    }
                    settings.isStatusOn = refreshed
                    if ((i in firstVisiblePosition..lastVisiblePosition)) {
                        (recyclerView.findViewHolderForAdapterPosition(i) as? HitchSecurityOrderAdapter.OrderNormalViewHolder)?.settingAdapter?.notifyItemChanged(
                                orderIndex
                                                                                                                                                              )
                    } else {
                        orderAdapter.notifyItemChanged(i)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The first presenter response reveals the sheet: a hidden sheet is collapsed, while an
     * expanded or collapsed one keeps its state. hasOrders then selects between the list and the
     * retry layout.
     */
    override fun showHasOrders(hasOrders: Boolean) {
        bottomSheetBehavior?.let { behavior ->
            if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        if (hasOrders) {
            layoutException.makeGone()
            recyclerView.makeVisible()
        } else {
            layoutException.makeVisible()
            recyclerView.makeGone()
        }
    }

    /**
     * When the police report screen returns RESULT_OK, this warning page closes too; other results
     * keep it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * While the sheet is visible, back hides it, and the hidden-state callback sets RESULT_OK and
     * finishes. The super call runs only when the sheet is already hidden or the behavior is not
     * set.
     */
    override fun onBackPressed() {
        bottomSheetBehavior?.let { behavior ->
            if (behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Reads the launch extras, derives orderGuid and driverId, starts the presenter, registers the
     * login/logout and audio-record receivers (undone in onDestroy), then fills the recording
     * indicator, title and warning buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // Called before super.onCreate with zero animations, so the page opens without a
        // transition.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setPresenter(presenter)
        intent?.let {
            userType = it.getIntExtra("user_type", 1)
            passengerOrderDetail = it.getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
            driverOrderDetail = it.getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
            currentPaxGuid = it.getStringExtra("key_current_pax_guid").orEmpty()
            warnInfo = it.getSerializableExtra("key_warning_info") as? WarnInfo
        }
        // A passenger detail supplies both ids; otherwise a driver page uses the current passenger
        // guid as orderGuid and leaves driverId empty. With neither detail, both stay empty
        // strings.
        passengerOrderDetail?.let {
            orderGuid = it.orderGuid
            driverId = it.driverInfo?.driverId.orEmpty()
        } ?: run {
            if (driverOrderDetail != null) {
                orderGuid = currentPaxGuid ?: ""
            }
        }
        // The details are handed over before init starts loading.
        presenter.setOrderDetails(passengerOrderDetail, driverOrderDetail, currentPaxGuid)
        presenter.init(userType, orderGuid, driverId)
        loginReceiver.setOnLoginOrOutListener(this)
        val intentFilter = IntentFilter()
        // Both actions reach loginReceiver, whose listener is this activity; either one reloads
        // the data.
        intentFilter.addAction("com.cytavel.login.action")
        intentFilter.addAction("com.cytavel.logout.action")
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter)
        audioRecordReceiver.register(this)

        refreshAudioRecordingState()
        tvTitle.text = warnInfo?.desc
        refreshWarningButtons()

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Shows the running timer only when the audio manager is recording this same order and has a
     * start time; in every other case it shows the record entry and stops the timer.
     */
    private fun refreshAudioRecordingState() {
        val startTime = HitchAudioRecordManager.getRecordStartTime()
        val currentRecordOrderGuid = HitchAudioRecordManager.getCurrentOrderGuid()
        if (currentRecordOrderGuid == null || currentRecordOrderGuid != orderGuid || startTime == null) {
            layoutAudioRecording.makeGone()
            tvAudioRecord.makeVisible()
            viewChronometer.stop()
        } else {
            layoutAudioRecording.makeVisible()
            tvAudioRecord.makeGone()
            with(viewChronometer) {
                // The timer counts from the recording's start time, so reopening the page shows
                // the elapsed time instead of starting from zero.
                base = startTime
                start()
            }
        }
    }

    /**
     * Falls back to a single no_need_help button when warnInfo, its buttons or the list is missing
     * or empty. Existing views are removed first, so a repeated call does not duplicate buttons.
     */
    private fun refreshWarningButtons() {
        val buttons = warnInfo?.buttons?.takeIf { it.isNotEmpty() } ?: listOf(
                WarnInfoButton(
                        "no_need_help",
                        getString(R.string.hitch_not_need_help)
                              )
                                                                             )
        layoutButtons.removeAllViews()
        buttons.forEach { button ->
            val itemView = LayoutInflater.from(this).inflate(
                    R.layout.hitch_view_security_center_warning_button,
                    layoutButtons,
                    false
                                                            )
            itemView.tvContent.text = button.label
            // Each button logs its own moduleId and then closes the sheet through onBackPressed.
            itemView.setOnClickListener { onWarningButtonClick(button, it) }
            layoutButtons.addView(itemView)
        }
    }

    private fun onWarningButtonClick(button: WarnInfoButton, view: View) {
        runNoQuickClick {
            val event = HitchClickEvent(
                    button.moduleId,
                    "pax_journey_alarm_float"
                                       )
            HitchUbt.trackClick(
                    event,
                    *withBaseUbtParams(
                            "page_status" to pageStatus.toString()
                                      )
                               )
            // Hides the sheet when it is visible, and the bottom-sheet callback then finishes the
            // activity.
            onBackPressed()
        }
    }

    /**
     * Start and stop callbacks for any order re-check the recording state, which filters by
     * orderGuid itself.
     */
    override fun onRecordStart(orderId: String) {
        refreshAudioRecordingState()
    }

    override fun onRecordStartAuto(orderId: String) {
        super<HitchAudioRecordListener>.onRecordStartAuto(orderId)
    }

    override fun onRecordStop(orderId: String) {
        refreshAudioRecordingState()
    }

    override fun onRecordError(orderId: String, code: Int, msg: String?) {
        super<HitchAudioRecordListener>.onRecordError(orderId, code, msg)
    }

    /**
     * If a click is waiting, resumes it with true and clears it. Otherwise, after a 100 ms delay,
     * shows the stored report result if there is one, or reloads the page when the finished upload
     * belongs to this order.
     */
    override fun onUploadComplete(orderId: String) {
        uploadContinuation?.let {
            it.resume(true)
            uploadContinuation = null
        } ?: run {
            coroutine.launch {
                delay(100)
                val result = HitchAudioRecordManager.takeReportResult()
                if (result != null) {
                    showUploadResultDialog(result)
                } else if (orderId == orderGuid) {
                    presenter.init(userType, orderGuid, driverId)
                }
            }
        }
    }

    /**
     * With no waiting click, a failure has no visible effect on this page.
     */
    override fun onUploadFail(orderId: String?) {
        // Clears the waiter the same way as onUploadComplete, but the waiter receives false.
        uploadContinuation?.resume(false)
        uploadContinuation = null
    }

    /**
     * Login and logout both reload through the presenter.
     */
    override fun onLoginSuccess() {
        presenter.loadData()
    }

    override fun onLogoutSuccess() {
        presenter.loadData()
    }

    /**
     * Unregisters both receivers registered in onCreate so they no longer call into this destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver)
        audioRecordReceiver.unregister(this)
        ImmersionBar.with(this).destroy()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // page_status reflects the sheet state at start time; it is 0 on the first start because
        // the sheet has not expanded yet.
        HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_WARNING_SECURITY_CENTER,
                *withBaseUbtParams("page_status" to pageStatus.toString())
                          )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // Pairs with the page event in onStart, using the page_status current when the page is
        // left.
        HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_WARNING_SECURITY_CENTER_OUT,
                *withBaseUbtParams("page_status" to pageStatus.toString())
                             )
    }

    /**
     * Only performance tracing wraps the super call here; no page logic runs.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }
}
