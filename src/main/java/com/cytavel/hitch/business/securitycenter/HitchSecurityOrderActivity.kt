/*
 * Hosts the safety-center screen for one trip, shown to either a passenger (businessType 1) or a
 * driver (2). onCreate reads the order details from the intent, derives orderGuid and driverId,
 * hands them to the presenter and starts loading. The presenter then calls back through the View
 * methods to fill the tip rows and the list. Recording state is read from SCAudioManager, and
 * every recording callback redraws through refreshAudioRecordingView; login and logout broadcasts
 * reload the data. Analytics parameters are built lazily from the same order fields, so those
 * fields must be set in onCreate before any event fires.
 */
package com.cytavel.hitch.business.securitycenter

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.efs.sdk.launch.LaunchManager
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
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenter
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenterImpl
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hitchplatform.widget.rv.HitchTopAndBottomPaddingDecoration
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_security_center_order.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HitchSecurityOrderActivity : HitchBaseActivity(), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchAudioRecordListener, SecurityOrderPresenter.View {

    companion object {
        /**
         * Log tag shared by the role and order-status diagnostics below.
         */
        private const val DX_TAG = "行程录音改造"
    }

    // 行程信息
    private var businessType = 1 //1：乘客端，2：司机端
    /**
     * The passenger detail takes precedence over the driver detail when orderGuid and driverId are
     * derived in onCreate.
     */
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * In driver mode, this guid selects the passenger journey inside paxJourneys and also becomes
     * orderGuid.
     */
    private var currentPaxGuid: String? = null//选中的乘客信息
    /**
     * Compared against the order ids in recording and upload callbacks, so that only the trip
     * shown here is refreshed.
     */
    private var orderGuid: String = ""
    private var driverId: String = ""

    private val presenter: SecurityOrderPresenter =
        SecurityOrderPresenterImpl(this, this)

    /**
     * Starts empty; the presenter fills it through showOrderItems.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { HitchSecurityOrderAdapter(this, listOf()) }
    private val layoutManager by lazy(LazyThreadSafetyMode.NONE) { LinearLayoutManager(this) }
    private val extraPadding by lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.padding_15) }
    /**
     * The delegate is kept separately so the click handler can test isInitialized() without
     * creating the dialog.
     */
    private val driverInfoDialogDelegate = lazy(LazyThreadSafetyMode.NONE) { HitchSecurityDriverInfoDialog() }
    private val driverInfoDialog: HitchSecurityDriverInfoDialog by driverInfoDialogDelegate
    /**
     * Created on the first upload result and reused after that.
     */
    private var uploadResultDialog: HitchBottomTipDialog? = null

    override fun getContentView(): Int {
        return R.layout.hitch_activity_security_center_order
    }

    override fun init() {
        ImmersionBar.with(this)
            .statusBarView(R.id.viewStatusBar)
            .init()
        // 设置状态栏占位高度
        val statusBarHeightFactor = ImmersionBar.getStatusBarHeight(this)
        // Only a positive reported height overrides the placeholder; otherwise the layout's own
        // height stays.
        if (statusBarHeightFactor > 0) {
            val lp = viewStatusBarTop.layoutParams
            lp.height = statusBarHeightFactor
            viewStatusBarTop.layoutParams = lp
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        adapter.setOnChildClickListener(object : HitchSecurityOrderAdapter.OnChildClickListener {
            override fun onDetailClick() {
                // Stops the click from showing a fragment dialog or sending events after the
                // activity is destroyed.
                if (isDestroyed) return
                HitchUbt.onEvent(
                    this@HitchSecurityOrderActivity,
                    HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_DRIVER_FURTHER_DETAIL,
                    *buildRemarkParams()
                )
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_TO_DETAIL, *newUbtParams)
                // Arguments are attached only while the delegate is uninitialised. Reading
                // driverInfoDialog here creates the dialog, so later clicks reuse the same
                // instance and its arguments. If either the page info or the cert info is null,
                // the dialog is still created, but without arguments.
                if (!driverInfoDialogDelegate.isInitialized()) {
                    presenter.getDriverPageInfo()?.let { info ->
                        presenter.getDriverCertInfo()?.let { cert ->
                            val list = arrayListOf(cert.realName, cert.driverLicense, cert.driverCar,
                                cert.driverFace, cert.driverSafe)
                            driverInfoDialog.arguments = Bundle().apply {
                                putParcelable("driverInfo", info)
                                putParcelableArrayList("certList", list)
                            }
                        }
                    }
                }
                // Stops a double tap from showing the same dialog twice.
                if (!driverInfoDialog.isShowing) {
                    driverInfoDialog.show(supportFragmentManager)
                }
            }

            override fun onSettingClick(settings: SecurityOrderSettings?, entity: SecurityOrderEntity?) {
                settings?.let {
                    HitchUbt.onEvent(this@HitchSecurityOrderActivity,
                        HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_SAFE_SETTINGS,
                        *buildRemarkParams(Pair("name", it.name ?: ""), Pair("area", entity?.header ?: ""))
                    )
                    // 安全中心状态映射
                    val journeyProcess = when (entity?.status) {
                        // A null entity or an unlisted status reports an empty journey_process;
                        // for example, status 45 gives "".
                        10, 20 -> "0"
                        30, 40 -> "1"
                        50 -> "2"
                        60 -> "3"
                        else -> ""
                    }
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_SAFETY_FUNCTION,
                        *newUbtParams, "title" to (it.name ?: ""), "journey_process" to journeyProcess)
                    // Types outside 1–4 do nothing. Type 3 builds its URL from businessType, while
                    // type 4 opens the URL carried by the setting itself.
                    when (it.type) {
                        1 -> presenter.loadDriverInfo()
                        2 -> presenter.loadOrderTips()
                        3 -> {
                            val securityCenterUrl = HitchH5Config.buildInsuranceUrl(businessType, "safetycenter")
                            presenter.openH5(securityCenterUrl, true)
                        }
                        4 -> {
                            presenter.openH5(it.url)
                        }
                    }
                }
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The same padding is used at the top and the bottom, and showOrderItems uses it again as
        // the scroll offset.
        recyclerView.addItemDecoration(
            HitchTopAndBottomPaddingDecoration(
                extraPadding,
                extraPadding
            )
        )
        viewChronometer.onChronometerTickListener = ChronometerFormatFix()
        // 行程录音点击
        tvAudioRecord.setOnClickListener {
            openSecurityCenter()
        }
        // 一键报警
        tvCallPolice.setOnClickListener {
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_CALL_POLICE, *buildRemarkParams())
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_CALL_110, *newUbtParams)
            openPoliceReport()
        }
        // 分享行程
        rlShareOrder.setOnClickListener {
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_SHARE_ORDER, *buildRemarkParams())
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_JOURNEY_SHARE, *newUbtParams)
            presenter.shareOrder(orderGuid)
        }
        // 行程录音跳转
        layoutAudioRecording.setOnClickListener {
            openSecurityCenter()
        }
        // 异常刷新
        layoutException.setOnClickListener {
            // Tapping the exception layout retries the full presenter init with the same ids.
            presenter.init(businessType, orderGuid, driverId)
        }
        // 录音引导
        if (HitchSecurityCenterManager.shouldShowAudioRecordTip(this) && !isDriverRole()) {
            // The tip is marked as shown right after it is displayed, so shouldShowAudioRecordTip
            // can suppress it later; drivers never get it.
            HitchPopupWindow.showAudioRecordTipsWindow(
                this,
                tvAudioRecord,
                getString(R.string.hitch_audio_record_first_tip)
            )
            HitchSecurityCenterManager.markAudioRecordTipShown(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These trace calls bracket the whole of onCreate; the matching end call is the last
        // statement.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setPresenter(presenter)
        // 接受参数
        intent?.let {
            // Defaults to passenger (1) when the extra is missing.
            businessType = it.getIntExtra("user_type", 1)
            passengerOrderDetail = intent.getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
            driverOrderDetail = intent.getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
            // A missing guid becomes "", so the later comparisons never see null from this source.
            currentPaxGuid = it.getStringExtra("key_current_pax_guid") ?: ""
        }
        // The driver branch runs only when there is no passenger detail. It takes orderGuid from
        // currentPaxGuid and leaves driverId as "".
        passengerOrderDetail?.let {
            orderGuid = it.orderGuid
            driverId = it.driverInfo?.driverId ?: ""
        } ?: run {
            driverOrderDetail?.let {
                orderGuid = currentPaxGuid ?: ""
            }
        }
        // The details must reach the presenter before init, which works with the ids derived
        // above.
        presenter.setOrderDetails(passengerOrderDetail, driverOrderDetail, currentPaxGuid)
        presenter.init(businessType, orderGuid, driverId)
        loginReceiver.setOnLoginOrOutListener(this)
        // Registered here and unregistered in onDestroy. Both actions reach onLoginSuccess or
        // onLogoutSuccess, and each of them reloads the data.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        })
        // 埋点
        HitchUbt.onEvent(
            this,
            HitchPageUbtLogValues.PAGE_ORDER_SECURITY_CENTER,
            *buildRemarkParams()
        )
        // 添加录音监听
        SCAudioManager.addRecordListener(scAudioRecordListener)
        // 刷新录音状态
        refreshAudioRecordingView()
        // 司机端：根据订单状态控制按钮显示
        updateCallPoliceButton()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate, so recording callbacks stop reaching this screen
        // once it is destroyed.
        SCAudioManager.removeRecordListener(scAudioRecordListener)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        ImmersionBar.with(this).destroy()
    }

    // 登录成功回调
    override fun onLoginSuccess() {
        presenter.loadData()
    }

    // 注销登录成功
    override fun onLogoutSuccess() {
        presenter.loadData()
    }

    override fun showOrderTips(tips: List<SecurityCenterOrderTip>?) {
        if (tips.isNullOrEmpty()) {
            llTip1.gone()
            llTip2.gone()
        } else {
            // With one tip, the first row may use two lines. With two or more tips, each row gets
            // one line, and tips after the second are not shown.
            tvTip1.maxLines = if (tips.size == 1) 2 else 1
            llTip1.visible()
            bindTipView(tips[0], ivTip1, tvTip1)
            if (tips.size > 1) {
                llTip2.visible()
                bindTipView(tips[1], ivTip2, tvTip2)
            } else {
                llTip2.gone()
            }
        }
    }

    override fun showOrderItems(items: List<SecurityCenterOrderItem>, bannerIndex: Int) {
        adapter.setNewData(items)
        adapter.notifyDataSetChanged()
        // Scrolls so that the item at bannerIndex sits extraPadding pixels below the top of the
        // list.
        layoutManager.scrollToPositionWithOffset(bannerIndex, extraPadding)
    }

    override fun showHasOrders(has: Boolean) {
        if (has) {
            layoutException.gone()
            recyclerView.visible()
        } else {
            layoutException.visible()
            recyclerView.gone()
        }
    }

    /**
     * For each normal item, takes the setting at index serviceType and changes it only if its type
     * equals settingType. For example, serviceType 2 with settingType 3 sets
     * settingList[2].isStatusOn only when that setting's type is 3. Any exception is printed, and
     * the remaining items are skipped.
     */
    override fun showItemCount(serviceType: Int, settingType: Int, new: Boolean) {
        try {
            val start = layoutManager.findFirstVisibleItemPosition()
            val end = layoutManager.findLastVisibleItemPosition()
            for (i in 0 until adapter.itemCount) {
                val item = adapter.getItem(i)
                if (item is SecurityCenterOrderItemNormal) {
                    val setting = item.settingList?.getOrNull(serviceType)
                        ?.takeIf { it.type == settingType }
                    setting?.let {
                        it.isStatusOn = new
                        // Visible rows refresh just that cell through the row's nested adapter.
                        // When nothing is visible, both positions are RecyclerView.NO_POSITION
                        // (-1), so every match falls through to a full rebind of its item.
                        if (i in start..end) {
                            (recyclerView.findViewHolderForAdapterPosition(i) as?
                                    HitchSecurityOrderAdapter.OrderNormalViewHolder)?.settingAdapter?.notifyItemChanged(serviceType)
                        } else {
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does the same redraw as the SCAudioListener callbacks; this one arrives through
     * HitchAudioRecordListener.
     */
    override fun onRecordStart(orderId: String) {
        refreshAudioRecordingView()
    }

    override fun onRecordStop(orderId: String) {
        refreshAudioRecordingView()
    }

    /**
     * 上传完成后延迟检查本地缓存结果，有结果则弹出结果弹窗，
     * 否则刷新当前订单
     */
    override fun onUploadComplete(orderId: String) {
        // Runs on the base class's coroutine scope. When a result is shown, the dialog's dismiss
        // listener does the reload instead of this branch.
        coroutine.launch {
            delay(100)
            HitchAudioRecordManager.takeReportResult()?.let {
                showUploadResultDialog(it)
            } ?: run {
                if (orderId == orderGuid) {
                    // 只刷新当前订单
                    presenter.init(businessType, orderGuid, driverId)
                }
            }
        }
    }

    private fun bindTipView(tip: SecurityCenterOrderTip, iv: ImageView, tv: TextView) {
        tv.text = tip.msg
        // A null or empty icon hides the image, so the tip shows its text only.
        tip.icon?.takeIf { it.isNotEmpty() }?.let {
            iv.visible()
            iv.loadImage(it)
        } ?: run {
            iv.gone()
        }
    }

    /**
     * Initialised at construction, so it already exists when onCreate registers it.
     */
    private val loginReceiver = LoginOrOutReceiver()
    private val audioRecordReceiver = HitchAudioRecordReceiver(this)


    // 埋点基础参数
    private val ubtFlatValueBase: HashMap<String, Any?> by lazy {
        // Lazy, so the role, pax_guid and order_status are fixed at the first analytics call;
        // onCreate sets the order fields before its first event. Missing values become empty
        // strings, so every remark JSON carries all three keys.
        hashMapOf<String, Any?>().apply {
            this["role"] = businessType
            driverOrderDetail?.paxJourneys?.find {
                it.passengerJourneyGuid == currentPaxGuid
            }?.let {
                this["pax_guid"] = it.passengerJourneyGuid
                put("order_status", it.orderStatus)
            } ?: passengerOrderDetail?.let {
                this["pax_guid"] = it.orderGuid
                this["order_status"] = it.status
            }
            // 空数据时保证字段存在性
            if (!containsKey("pax_guid")) {
                this["pax_guid"] = ""
            }
            if (!containsKey("order_status")) {
                this["order_status"] = ""
            }
        }
    }

    // 新埋点参数
    private val newUbtParams: Array<Pair<String, String>> by lazy {
        // Fixed at first use. The driver's matching journey supplies the guid and status;
        // otherwise the passenger order does; with neither, both stay "". For example, a driver
        // whose currentPaxGuid "p1" matches a journey gets role "2", pax_journey_guid "p1" and
        // that journey's status.
        var paxGuid = ""
        var orderStatus = ""
        driverOrderDetail?.paxJourneys?.find {
            it.passengerJourneyGuid == currentPaxGuid
        }?.let {
            // 找到乘客对应的行程
            paxGuid = it.passengerJourneyGuid
            orderStatus = it.orderStatus.toString()
        } ?: passengerOrderDetail?.let {
            // 未找到对应行程，使用乘客订单信息
            paxGuid = it.orderGuid
            orderStatus = it.status.toString()
        }
        arrayOf(
            "role" to businessType.toString(),
            "pax_journey_guid" to paxGuid,
            "order_status" to orderStatus
        )
    }

    /**
     * Wraps the parameters as flagType "remark" plus flagValue, which holds the JSON of the base
     * map. Extras are put after the base, so an extra with the same key replaces the base value.
     * For example, ("area","x") adds area beside role, pax_guid and order_status.
     */
    private fun buildRemarkParams(vararg extra: Pair<String, Any>): Array<Pair<String, String>> {
        // 合并基础参数 + 自定义参数（自定义覆盖基础）
        return if (extra.isNotEmpty()) {
            val merged = mutableMapOf<String, Any?>()
                .apply { putAll(ubtFlatValueBase) }
                .apply { putAll(extra) }
            arrayOf(
                "flagType" to "remark",
                "flagValue" to merged.toJson()
            )
        } else {
            // 无自定义参数：仅序列化基础参数
            arrayOf(
                "flagType" to "remark",
                "flagValue" to ubtFlatValueBase.toJson()
            )
        }
    }

    // 跳转安全中心
    private fun openSecurityCenter() {
        // 从乘客订单详情和司机订单详情中获取行程ID和行程状态
        var journeyId = passengerOrderDetail?.orderGuid
        var journeyStatus = passengerOrderDetail?.status
        var driverJourneyGuid: String? = null
        // Any businessType other than 1 takes the driver branch here, while isDriverRole tests for
        // 2 only. The status is null when no journey matches currentPaxGuid.
        if (businessType != 1) {
            // 若是司机端，则从司机订单详情中获取当前行程的订单状态
            journeyId = currentPaxGuid
            driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
            journeyStatus = driverOrderDetail?.paxJourneys?.find { it.passengerJourneyGuid == currentPaxGuid }?.orderStatus
        }
        SecurityCenterStarter.startTripRecordDetails(this, businessType, journeyId, driverJourneyGuid, journeyStatus)
    }

    // 跳转一键报警页
    private fun openPoliceReport() {
        OneKeyReportPoliceActivity.startCallPolice(
            this,
            businessType,
            passengerOrderDetail,
            driverOrderDetail,
            false,
            currentPaxGuid ?: ""
        )
    }

    // 获取订单状态
    private fun getOrderStatusText(): String {
        // Returns "" when neither source yields a status; callers parse the result with
        // toIntOrNull, so "" leads to no action.
        var statusText = ""
        driverOrderDetail?.paxJourneys?.find {
            it.passengerJourneyGuid == currentPaxGuid
        }?.let {
            statusText = it.orderStatus.toString()
        } ?: passengerOrderDetail?.let {
            statusText = it.status.toString()
        }

        Log.d(DX_TAG, "订单状态new:$statusText")
        return statusText
    }

    // 刷新录音UI状态
    private fun refreshAudioRecordingView() {
        val recording = SCAudioManager.getRecordTime()
        val resultOrderGuid = SCAudioManager.getResultOrderGuid()

        // Drivers always see the static entry, and the chronometer is never started for them.
        if (isDriverRole()) {
            tvAudioRecord.visible()
            layoutAudioRecording.gone()
            return
        }

        // The timer runs only when the active recording belongs to this orderGuid and has a
        // recorded time, which becomes the chronometer base.
        if (!TextUtils.isEmpty(resultOrderGuid) &&
            resultOrderGuid == orderGuid &&
            recording != null
        ) {
            layoutAudioRecording.visible()
            tvAudioRecord.gone()
            viewChronometer.base = recording
            viewChronometer.start()
        } else {
            layoutAudioRecording.gone()
            tvAudioRecord.visible()
            viewChronometer.stop()
        }
    }

    // 判断角色
    fun isDriverRole(): Boolean {
        Log.d(DX_TAG, "角色businessType（2是司机）:${businessType}")
        return businessType == 2
    }

    // 更新按钮状态
    private fun updateCallPoliceButton() {
        if (isDriverRole()) {
            // An empty or non-numeric status does nothing. For example, a status of 60 keeps the
            // record entry, while 30 centres the police button.
            getOrderStatusText().toIntOrNull()?.let { status ->
                if (status >= 50) {
                    Log.d(DX_TAG, "显示按钮")

                    tvAudioRecord.visible()
                    layoutAudioRecording.gone()
                } else {
                    //报警按钮居中
                    Log.d(DX_TAG, "不显示按钮")
                    showCenteredPoliceButton()
                }
            }
        }
    }

    private fun showCenteredPoliceButton() {
        Log.d(DX_TAG, "按钮居中")
        // Hides the middle block and divider, then gives the police and share buttons weight 1
        // with width 0, so the two split the row equally. The casts assume a LinearLayout parent.
        layoutMiddle.gone()
        viewDivider.gone()

        // 设置tvCallPolice的布局参数
        (tvCallPolice.layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            width = 0
            // Reassigning the params makes the view apply the new weight and width.
            tvCallPolice.layoutParams = this
        }

        tvCallPolice.gravity = Gravity.CENTER

        // 设置rlShareOrder的布局参数
        (rlShareOrder.layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            width = 0
            rlShareOrder.layoutParams = this
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        // The page-in event here and the page-out event in onStop send the same fixed
        // newUbtParams.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_ORDER, *newUbtParams)
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_ORDER_OUT, *newUbtParams)
    }

    /**
     * 显示录音结果弹窗，关闭后刷新当前订单
     */
    private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
        // A null result falls back to the string resources.
        val title = if (result != null) result.title else getString(R.string.hitch_audio_record_complete_title)
        val subtitle = if (result != null) result.content else getString(R.string.hitch_audio_record_complete_subtitle)
        // Built only on the first call; later calls reuse the dialog and keep the title and
        // subtitle set then.
        if (uploadResultDialog == null) {
            uploadResultDialog = HitchBottomTipDialog.Builder().run {
                this.title = title
                this.subtitle = subtitle
                setRightButton(getString(R.string.hitch_i_have_known)) {
                    it.dismiss()
                }
                build()
            }
        }
        val resultDialog = uploadResultDialog ?: return// 保存局部引用
        if (!resultDialog.isShowing) {
            resultDialog.show(supportFragmentManager)
            // The listener is set again on each show, capturing this call's result, so only a
            // dismissal of a result tied to orderGuid reloads.
            resultDialog.setOnDismissListener {
                if (result?.orderGuid == orderGuid) { // 只刷新当前订单
                    presenter.init(businessType, orderGuid, driverId)
                }
            }
        }
    }

    // 添加录音监听
    private val scAudioRecordListener = object : SCAudioListener {
        // Each callback runs the interface default and then redraws, so the recording bar follows
        // whatever SCAudioManager reports after a start, stop, error or pause.
        override fun onRecordStart(orderId: String) {
            super.onRecordStart(orderId)
            refreshAudioRecordingView()
        }

        override fun onRecordStop(orderId: String) {
            super.onRecordStop(orderId)
            refreshAudioRecordingView()
        }

        override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
            super.onRecordError(orderId, errorCode, errorMsg)
            refreshAudioRecordingView()
        }

        override fun onRecordPause(orderId: String) {
            super.onRecordPause(orderId)
            refreshAudioRecordingView()
        }
    }
}
