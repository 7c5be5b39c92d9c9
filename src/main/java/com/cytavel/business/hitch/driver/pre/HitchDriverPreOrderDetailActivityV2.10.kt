package com.cytavel.business.hitch.driver.pre

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.hitch.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.phone.PhoneVerification
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreOrderBannedUIAction
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPkCardBannerUIEvent
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreMainVM
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreOrderBannedViewModel
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreOrderInfoVM
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchPeerDialogInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanPageMsgInfo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchCharterReminderFatigueManager
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverCharterReminderDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(),
    CTICommonFunctionPageProtocol {

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    /**
     * ViewModels are created on first access and scoped to this activity, so all getters share one
     * instance each.
     */
    private val mainViewModel: Lazy<HitchDriverPreMainVM> =
        lazy { ViewModelProvider(this)[HitchDriverPreMainVM::class.java] }
    private val orderInfoViewModel: Lazy<HitchDriverPreOrderInfoVM> =
        lazy { ViewModelProvider(this)[HitchDriverPreOrderInfoVM::class.java] }

    private val bannedViewModel: Lazy<HitchDriverPreOrderBannedViewModel> =
        lazy { ViewModelProvider(this)[HitchDriverPreOrderBannedViewModel::class.java] }

    /**
     * Only true sends receive clicks through the banned check; null and false behave the same.
     */
    var pkBannerLoaded: Boolean? = null

    private val phoneVerificationLazy = lazy { PhoneVerification(this) }
    /**
     * Evaluated once per activity instance and cached.
     */
    private val guideViewLazy = lazy { HitchPkCardStatusHelper.isGuideViewNeedShow() }
    private val emptyViewLazy = lazy { PkLayoutHelper.getEmptyMagicInfo(this) }

    /**
     * Built on first use from the current banner and its ViewModel.
     */
    private val errorViewLazy =
        lazy { PkBannerLoadStateListener(this, getPkCardBanner(), getPkCardBannerVM()) }

    fun getMainVm(): HitchDriverPreMainVM {
        return mainViewModel.value
    }

    fun getPhoneVerification(): PhoneVerification {
        return phoneVerificationLazy.value
    }

    fun getGuideEnabled(): Boolean {
        return guideViewLazy.value
    }

    fun getMagicEmpty(): MagicInfo {
        return emptyViewLazy.value
    }

    fun getPkBannerListener(): PkBannerLoadStateListener {
        return errorViewLazy.value
    }

    fun getOrderInfoVm() :HitchDriverPreOrderInfoVM {
        return orderInfoViewModel.value
    }

    fun getBannedVm(): HitchDriverPreOrderBannedViewModel {
        return bannedViewModel.value
    }

    /**
     * 展示包车提醒弹窗
     */
    fun showCharterReminderDialog(
        response: HiResponse<HitchDriverPrePeerResponse>,
        dialogList: ArrayList<HitchPeerDialogInfo>,
        paxJourneyGuid: String
    ) {
        // The config may be null; the fatigue manager gets whatever is found here.
        val reminderConfig = MainConfigMgr.getConfigInfo(this)?.charterReminderConfig

        // When the fatigue rule says no reminder is due, the order is confirmed right away, so
        // skipping the dialog never blocks taking the order.
        if (!HitchCharterReminderFatigueManager.shouldShow(this, reminderConfig)) {
            getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
            return
        }

        // Null response data or button text falls back to the built-in confirm label; title and
        // top description stay null.
        val dialog =
            HitchDriverCharterReminderDialog.newInstance(
                fragmentManager = supportFragmentManager,
                dialogList = dialogList,
                paxJourneyGuid = paxJourneyGuid,
                confirmButtonText = response.data?.warnButtonText ?: "\u786e\u5b9a\u5e76\u62a2\u5355",
                dialogTitleText = response.data?.dialogTitle,
                dialogTopDesc = response.data?.dialogTopDesc
            )

        dialog.setOnReminderConfirmed {
            getConsoleVm().submitAction(HitchDriverPreUIAction.ConfirmOrder)
        }

        dialog.setItemClickCallback(CharterReminderItemClick(dialog))

        // The reminder counts as shown once it is built, whether or not the driver confirms it.
        HitchCharterReminderFatigueManager.markShown(this)

        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_RECEIVE_REMINDER, hashMapOf(
                "pax_journey_guid" to paxJourneyGuid,
                "warnType" to "4",
                "charter" to getMainVm().getMatchDriverInfo()?.matchOrder?.charterPackageText.orEmpty()
            )
        )
    }

    fun showChooseCarDialog(
        receiveCarInfo: DriverReceiveCarInfo,
        receiveType: Int
    ) {
        // The guid is taken from the main ViewModel, so both car dialogs work on the current
        // journey.
        receiveCarInfo.paxJourneyGuid = getMainVm().getPaxJourneyGuid()
        // The block waits until the lifecycle is at least CREATED before showing a dialog.
        lifecycleScope.launchWhenCreated {
            if (receiveCarInfo.hasCar()) {
                HitchDriverChoiceCarDialogV2().apply {
                    getDialog()?.setOnDismissListener {
                        // For the two public-order receive types, the switch choice is copied into
                        // isAutoSwitch; for any other type the switch is reset to false.
                        if (receiveType == VerifyFaceActionKey.RECEIVE_PUBLIC_ORDER || receiveType == VerifyFaceActionKey.CURRENT_PUBLIC_ORDER) {
                            receiveCarInfo.isAutoSwitch =
                                isSelectCurrentReceiveOrderSwitch.value
                        } else {
                            isSelectCurrentReceiveOrderSwitch.value = false
                        }
                    }
                }.show(supportFragmentManager, "createPageChooseCarDialog")
            } else {
                HitchDriverChoiceCarNoBindDialogV2().apply {
                    // Only the first car is used; a null or empty list gives null.
                    val car = receiveCarInfo.driverCarInfo?.carDTOList?.getOrNull(0)
                    // Without a carServerId no previous car info is passed to the dialog.
                    val carInfo = car?.carServerId?.let {
                        HitchBindedCarInfo(
                            it,
                            receiveCarInfo.driverCarInfo?.driverMobile,
                            receiveCarInfo.paxJourneyGuid,
                            car.licensePlate,
                            car.csLevelCarModel
                        )
                    }
                    setOldCarInfo(carInfo)
                    setCarInfo(false, receiveCarInfo.driverCarInfo?.getCarInfo())
                    setReceiveType(receiveType)
                }.show(supportFragmentManager, "createPageChooseCarDialog")
            }
        }
    }

    /**
     * 展示Magic banner视图
     */
    fun showMagicBanner(magicBannerInfo: MagicBannerInfo?) {
        magicBannerInfo?.let {
            // Banner mode loads smoothly, other modes load directly; null info leaves the banner
            // unchanged.
            if (getConsoleVm().isBannerMode()) {
                getDetailLayoutBinding().p?.loadBannerSmooth(it)
            } else {
                getDetailLayoutBinding().p?.loadBanner(it)
            }
        }
    }

    /**
     * 初始化顶部订单池入口
     */
    fun initPrePool() {
        // State and events both come from the same top pool ViewModel.
        observeState(getTopPoolEntranceVM()) { state ->
            applyTopPoolState(state)
        }
        observeEvent(getTopPoolEntranceVM()) { even ->
            when (even) {
                is HitchDriverPreUIEvent.StartPoolOrderListActivity -> {
                    startPoolOrderListActivity(even.matchDriverInfo)
                }
                is HitchDriverPreUIEvent.ShowPaxListDialog -> {
                    val dialog =
                        HitchPeerPassengerDialog.createDialog(
                            2,
                            even.paxList
                        )
                    dialog.show(supportFragmentManager)
                }
            }
        }
        getPoolBinding().f.setOnClickListener {
            onPoolCardClick(it)
        }
    }

    fun showCallDialog(imCallUserInfo: ImCallUserInfo, callInfo: DriverCheckAllowCallResponse) {
        val dialog = HitchCallDialog.createDialog(
            imCallUserInfo,
            callInfo.hasSupportVoiceCall,
            callInfo.hasSupportPhoneCall,
            callInfo.phoneCallSubtitle,
            callInfo.voiceCallSubtitle
        )
        dialog.setOnCallConfirmed {
            getOrderInfoVm().submitAction(HitchDriverPreUIAction.CallPhone(callInfo))
        }
        dialog.setOnCallChecked {
            // A null checked value is ignored.
            it?.let {
                getOrderInfoVm().submitAction(HitchDriverPreUIAction.SetHasClickPhone(it))
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * 初始化PK卡横幅
     */
    fun initPkCardBanner() {
        // Registered as an observer so the banner follows the activity lifecycle.
        lifecycle.addObserver(getPkCardBanner())
        observeEvent(getPkCardBannerVM()) {
            // Success and failure both finish loading the same way; other events are ignored.
            when (it) {
                is HitchDriverPkCardBannerUIEvent.LoadPkCardBannerSuccess -> {
                    onPkCardBannerLoadFinished()
                }

                HitchDriverPkCardBannerUIEvent.LoadPkCardBannerFailed -> {
                    onPkCardBannerLoadFinished()
                }
                else -> {}
            }
        }
    }

    /**
     * 展示底部接单栏
     */
    fun showBottomConsoleView() {
        // Alpha 0 marks the first reveal. Listeners are bound only then, so repeat calls only
        // report an exposure update and never stack handlers.
        if (binding.f.alpha == 0f) {
            // Fades the console in over 100 ms.
            binding.f.animate()
                ?.setDuration(100)?.alpha(1f)?.start()
            getConsoleVm().submitAction(HitchDriverPreUIAction.ExposeReceiveOrderButton)
            binding.i.setOnClickListener {
                onPriceDetailClick(it)
            }

            // Click routing order: a logged-in driver under audit only gets tracking; otherwise
            // the banned check runs only when pkBannerLoaded is exactly true; any other case
            // submits the normal bottom-button click.
            binding.C.setReceiveOrderButtonClickCallback { isCantChangePrice ->
                getConsoleVm().submitAction(HitchDriverPreUIAction.BottomButtonOnClick)
                if (isLoggedIn() && HitchDriverAuditManager.isAuditing()) {
                    dispatchUbtTrack(true)
                } else if (pkBannerLoaded == true) {
                    getBannedVm().submitAction(
                        HitchDriverPreOrderBannedUIAction.InitBanned(isCantChangePrice)
                    )
                } else {
                    getConsoleVm().submitAction(
                        HitchDriverPreUIAction.OnBottomButtonClicked(isCantChangePrice)
                    )
                }
            }
        } else {
            getConsoleVm().submitAction(HitchDriverPreUIAction.ExposeReceiveOrderButtonUpdate)
        }
    }


    /**
     * 展示封禁待支付弹窗
     */
    fun showBanCenterDialog(data: HitchDriverBanPageMsgInfo) {
        // On the right button: pay the ban amount under alert code 2011, refresh the detail, then
        // track the click with the same code.
        HitchDialogUtils.showCommonAlertDialog(
            owerActivity = this,
            commonAlertInfo = data.banCommonAlertMsg?.commonAlert,
            rightBtnClick = { _, _, _ ->
                getConsoleVm().submitAction(
                    (HitchDriverPreUIAction.PayOrderNeedPay(isPayLowZero = true,
                                                            totalBanAmount = data.banCommonAlertMsg?.totalBanAmount,
                                                            banRecords = data.banCommonAlertMsg?.banRecords,
                                                            cancelOrderNo = data.banCommonAlertMsg?.cancelOrderNo,
                                                            alertCode = 2011))
                )
                getMainVm().submitAction(HitchDriverPreUIAction.PreOrderDetailV2(false))
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK__PAY_FROM_ORDER,
                    "code" to "2011",
                    "order_id" to getMainVm().getPaxJourneyGuid(),
                    "amount" to (data.banCommonAlertMsg?.totalBanAmount ?: 0).toString()
                )

            })
    }
}
