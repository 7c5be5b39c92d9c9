package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.dialog.HitchApplyPlatformJoinDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl(
    context: Context,
    private val vm: HitchOrderDetailDriverViewModel,
    private val view: HitchDriverOrderDetailAfterPresenter.View
) :
    AbstractMustLoginPresenter(context, view), HitchDriverOrderDetailAfterPresenter {

    private var bannerJob: Job? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    private var driverPaxJourney: DriverPaxJourney? = null
    private var lastLoadBannerOrderStatus: Int? = null
    private var poolPaxArray: ArrayList<DriverPaxJourney> = ArrayList()
    private var audioRecordCheckedOrders: MutableSet<String> = mutableSetOf()

    var recoveryDialog: HitchBaseDialog? = null // 恢复订单弹窗
    var applyPlatformJoinDialog: HitchApplyPlatformJoinDialog? = null // 申请接入平台弹窗

    /**
     * 到达目的地
     */
    internal fun arriveDest() {
        val params: MutableMap<String, Any> = HashMap()
        params["journeyType"] = 1
        params["driverJourneyGuid"] = getDriverOrderDetail()?.driverJourneyGuid ?: ""
        vm.arriveDest(driverPaxJourney?.passengerJourneyGuid).onEach {
            when (it) {
                is Resource.Loading -> {
                    getView().showLoading()
                }
                is Resource.Success -> {
                    getView().hideLoading()
                    HitchSPConfig.instance.getSpHandle(context)
                        .put(HitchSPConfig.instance.getDriverArriveDestTipsKey(), true)
                    getView().refreshOrder { model ->
                        model.driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid
                        model.isSuc = 1
                    }
                    getView().showBlameFeeDialog(
                        it.getData()?.reason, // 理由
                        it.getData()?.mainTitle, // 主标题
                        it.getData()?.subTitle  // 副标题
                    )
                }
                else -> {
                    getView().hideLoading()
                    it.code?.let { code ->
                        if (code == 100000) {
                            // 唤起高速费弹窗
                            (context as? AppCompatActivity)?.let { activity ->
                                HitchDriverHighwayFeeDialogManager.instance.launchHighwayFeeChargeTipDialog(
                                    activity,
                                    getDriverOrderDetail()?.driverJourneyGuid
                                        ?: "",
                                    getDriverPaxJourney()?.passengerJourneyGuid ?: "",
                                    HighwayFeeChargeModel(
                                        lastCollectionHighwayFee = getDriverPaxJourney()?.highwayFeeInfo?.lastCollectionHighwayFee
                                            ?: 0,
                                        maxHighwayFee = getDriverPaxJourney()?.highwayFeeInfo?.maxHighwayFee
                                            ?: 0,
                                        minHighwayFee = getDriverPaxJourney()?.highwayFeeInfo?.minHighwayFee
                                            ?: 0,
                                        needPayHighwayFee = getDriverPaxJourney()?.highwayFeeInfo?.needPayHighwayFee
                                            ?: 0
                                    ),
                                    { // 缴纳高速费，上传高速缴纳凭证
                                        arriveDest()
                                    }, { // 放弃上传凭证
                                        arriveDestGiveUpHighwayFee()
                                    })
                            }
                        } else if (it.code == 855) {
                            context.showToast(it.message)
                        }
                    }

                }
            }

        }.launchIn(coroutine)

    }

    /**
     * 到达目的地（放弃补交高速费，继续收款）
     */
    internal fun arriveDestGiveUpHighwayFee() {
        vm.arriveDest(driverPaxJourney?.passengerJourneyGuid, true).onEach {
            when (it) {
                is Resource.Loading -> {
                    getView().showLoading()
                }
                is Resource.Success -> {
                    getView().hideLoading()
                    HitchSPConfig.instance.getSpHandle(context)
                        .put(HitchSPConfig.instance.getDriverArriveDestTipsKey(), true)
                    getView().refreshOrder { model ->
                        model.driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid
                        model.isSuc = 1
                    }
                    getView().showBlameFeeDialog(
                        it.getData()?.reason, // 理由
                        it.getData()?.mainTitle, // 主标题
                        it.getData()?.subTitle  // 副标题
                    )
                }
                else -> {
                    getView().hideLoading()
                }
            }
        }.launchIn(coroutine)
    }

    /**
     * 校验安全中心录音授权、跳转
     */
    private fun checkRecordStatus() {
        coroutine.launch {
            if (context !is AppCompatActivity) {
                return@launch
            }
            val isAuth = SecurityCenterStarter.checkAuth().data
            val activity = context as AppCompatActivity
            val passengerJourneyGuid = getDriverPaxJourney()?.passengerJourneyGuid ?: ""
            if (isAuth) { // 用户录过音，再次拉起安全中心
                val driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid ?: ""
                SecurityCenterStarter.openSecurityCenter(activity.supportFragmentManager, "", 2, passengerJourneyGuid, driverJourneyGuid, getDriverOrderDetail()?.orderStatus) { }

            } else { // 用户没录过音，走录音流程
                SecurityCenterStarter.startSecurityCenter(activity, 1, "", 2, passengerJourneyGuid, null) { _, _ -> }
            }
        }
    }

    /**
     * 页面仍可见时展示支付成功
     */
    private fun dealPayResultNew(amount: Int, callback: (() -> Unit)? = null) {
        if (context is Activity) {
            val activity = context as Activity
            if (!activity.isFinishing && !activity.isDestroyed) {
                showPaySuccess(amount, callback)
            }
        }
    }
}
