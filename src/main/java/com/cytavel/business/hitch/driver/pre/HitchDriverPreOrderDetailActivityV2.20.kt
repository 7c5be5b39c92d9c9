package com.cytavel.business.hitch.driver.pre

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.hitch.common.phone.event.VerificationCodeEvent
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.im.HitchLoadSelfAvatarManager
import com.cytavel.hitch.business.messagepush.messagePushPageUri
import com.cytavel.hitch.business.model.details.model.entity.ReceivedPaxInfo
import com.cytavel.hitch.business.model.match.model.entity.detailCategoryCode
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderTipsDialog
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.DialogManagerParams
import com.cytavel.vehicle.ext.eventBus
import com.cytavel.vehicle.ext.hlMessagePusher
import com.cytavel.vehicle.ext.immersionBar
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.ubt.UBTParam
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    val consoleVm by viewModels<HitchDriverPreConsoleVM>()
    val mainVm by viewModels<HitchDriverPreMainVM>()
    val orderInfoVm by viewModels<HitchDriverPreOrderInfoVM>()
    lateinit var mapFragment: HitchDriverOrderDetailMapFragment //地图fragment

    var pendingRunnable: Runnable? = null
    var countDownRunning = false
    var confirmOrderClicked = false
    var countDownJob: Job? = null
    var coroutineJob: Job? = null
    var isBottomButtonPending = false

    var dynamicDialog: HLPHDynamicDialog? = null
    var secondaryDynamicDialog: HLPHDynamicDialog? = null
    var cachedFlag: Boolean? = null
    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    var createTime = 0L
    var animator: ValueAnimator? = null
    var delayRunnable: Runnable? = null
    var changeMobileFlow: Flow<Boolean>
    val refreshRunnable: Runnable
    val dismissRunnable: Runnable
    var currentStatus: String
    val mainHandler: Handler


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createTime = System.currentTimeMillis()
        // Binds the view already placed as the content root's first child instead of inflating a
        // new one, so that layout must exist once super.onCreate returns.
        binding = HitchdriverActivityLayoutPreOrderDetailBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        )
        immersionBar { statusBarDarkFont(true) }
        initMapLiveData()
        eventBus()
        hlMessagePusher(messagePushPageUri())
        mapFragment = HitchDriverOrderDetailMapFragment.attach(com.cytavel.hellobikeatlas.R.id.hitchMapContent, supportFragmentManager)

        mainVm.initByIntent(intent)

        //UBT
        val ubtParam = mainVm.newUbtBaseParams
        ubtParam["pageVersion"] = "2"
        ubtParam["hasClickMainBtn"] = currentStatus

        // A missing line id is logged as an empty string.
        val currentLineGuid = intent?.getStringExtra("key_line_id") ?: ""
        ubtParam["driv_route_guid"] = currentLineGuid//行程ID

        ubtParam.putAll(mainVm.extraUbtParams())
        // 添加录音权限是否开启字段
        val hasRecordPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        // Records the audio permission state at page open as "1" or "0".
        ubtParam["is_record_available"] = if (hasRecordPermission) "1" else "0"

        val categoryCode = mainVm.matchDriverInfo()?.matchOrder?.detailCategoryCode ?: ""
        ubtParam["category_code"] = categoryCode  // 行程类型
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL, ubtParam)

        // Falls back to "1" when no root source has been stored.
        val pageSourceFromSp = HitchSPConfig.store().getString("key_driver_page_root_source", "1")

        DialogManager.instance.registerPage(
            this,
            "B04",
            UBTParam("hitch", "driv_homepage"),
            { fragment: BlockStyleFragment? ->
                lifecycleScope.launchWhenResumed {
                    // The page fragment loads only while the activity is at least resumed, and
                    // waits while it is paused.
                    loadPageFragment(
                        fragment,
                        pageSourceFromSp,
                        this@HitchDriverPreOrderDetailActivityV2
                    )
                }
            },
            DialogManagerParams(false, true)
        )


        // Each emitted Boolean starts a phone-verified receive; collection stops when
        // lifecycleScope is cancelled on destroy.
        changeMobileFlow.onEach {
            consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification(it))
        }.launchIn(lifecycleScope)

        detailLayoutBinding.titleView.setMaxWidth(ScreenUtils.getScreenWidth(this))
        detailLayoutBinding.tagLayout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onTagLayoutChange(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        initPublicReview()
        addLayoutChangeListeners()
        observeBannedEvents()
        initOrderInfo()
        setupViews()
        setupObservers()
        initUnAuthClick()
        initARGuide()
        initConsole()
        initMain()
        HitchLoadSelfAvatarManager.loadSelfAvatar()

        startCountDown()
    }


    override fun onDestroy() {
        lifecycle.removeObserver(pkCardBanner) //移除 PK 卡片生命周期监听
        consoleVm.submitAction(HitchDriverPreUIAction.LifecycleDestroy)  //通知控制台:页面销毁

        // Null clears every callback and message on mainHandler, including pendingRunnable, before
        // super.onDestroy tears down the views.
        mainHandler.removeCallbacksAndMessages(null) //清空消息
        animator?.cancel()  //停止动画
        binding.refreshView.removeCallbacks(refreshRunnable)
        binding.dismissView.removeCallbacks(dismissRunnable)
        cancelDelayedTask()
        val ubtParam = mainVm.newUbtBaseParams
        ubtParam["pageVersion"] = "2"
        ubtParam["hasClickMainBtn"] = currentStatus
        ubtParam.putAll(mainVm.extraUbtParams())
        val categoryCode = mainVm.matchDriverInfo()?.matchOrder?.detailCategoryCode ?: ""
        ubtParam["category_code"] = categoryCode
        // The page-out event rebuilds the page-in fields except the route guid, record permission
        // and UBT page hash.
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT, ubtParam)


        countDownJob?.cancel() //取消协程任务
        coroutineJob?.cancel() //取消协程任务

        // 将可能存储的引用置空
        countDownJob = null
        coroutineJob = null
        dynamicDialog = null
        secondaryDynamicDialog = null
        dismissPopupWindow()
        super.onDestroy()
    }

    /**
     * 验证码相关事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, where the console action is
        // submitted.
        consoleVm.submitAction(HitchDriverPreUIAction.HandleVerificationCodeEvent)
    }


    override fun onPause() {
        super.onPause()
        // Pending delayed work is dropped while paused; onResume may start the countdown again
        // through resetCountDown.
        cancelDelayedTask()
    }

    override fun onResume() {
        super.onResume()

        orderInfoVm.submitAction(HitchDriverPreUIAction.OnResume)

        // The countdown restarts only if the detainment manager allows type 10 both overall and
        // for today's eight-digit yyyyMMdd key, and confirm has not been clicked.
        if (detainmentDialogManager.canShow(10)
            && !confirmOrderClicked
            && detainmentDialogManager.canShowOnDate(
                10,
                DateTime.now().toString("yyyyMMdd")
            )
        ) {
            resetCountDown()
        }
        // The flag is reset before submitting, so a later resume does not submit the same
        // bottom-button click again.
        if (isBottomButtonPending) {
            isBottomButtonPending = false
            consoleVm.submitAction(
                HitchDriverPreUIAction.OnBottomButtonClicked(false)
            )
        }
    }


    /**
     * 取消延时任务
     */
    fun cancelDelayedTask() {
        // The flag is cleared even when nothing is pending, so later checks see the countdown as
        // stopped.
        countDownRunning = false
        // The scope function `run` does not execute the runnable; it only unposts it from
        // mainHandler and clears the field, and nothing is removed when no runnable is pending.
        pendingRunnable?.run {
            mainHandler.removeCallbacks(this)
            pendingRunnable = null
        }
    }


    /**
     * 顺路提示框
     */
    fun showReceiveOrderTips(receivedPaxInfo: ReceivedPaxInfo, comfortableType: Int) {
        HitchDriverReceiveOrderTipsDialog.newInstance(receivedPaxInfo, comfortableType)
            .setCallbacks({
                // This first callback marks the order as a direct receive before starting the
                // phone-verified receive.
                consoleVm.submitAction(HitchDriverPreUIAction.SetIsDirectReceiveOrder(true))
                consoleVm.submitAction(
                    HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification()
                )
            }) {
                // This second callback marks pooling on both the console and main view models,
                // then starts the same phone-verified receive.
                consoleVm.submitAction(HitchDriverPreUIAction.SetIsPoolingOrder(true))
                mainVm.submitAction(HitchDriverPreUIAction.SetIsPoolingOrder(true))
                consoleVm.submitAction(
                    HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification()
                )
            }.show(supportFragmentManager)

        // innerCity is logged as "1" or "0".
        val innerCityStatus = if (receivedPaxInfo.innerCity) "1" else "0"
        HitchUbt.onEvent(
            this, HitchPageUbtLogValues.PAGE_DIRECT_RECEIVE_ORDER_DIALOG,
            "flagType" to "冲突场景",
            "flagValue" to innerCityStatus
        )
    }

}
