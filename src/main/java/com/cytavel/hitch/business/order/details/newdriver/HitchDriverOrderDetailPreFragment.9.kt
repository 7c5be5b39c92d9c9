package com.cytavel.hitch.business.order.details.newdriver

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView2
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.DialogManagerParams
import com.cytavel.vehicle.TaskManagerFragment
import java.net.URLEncoder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener,
    HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    private var taskManagerFragment: TaskManagerFragment? = null
    private var discussFareDialog: HitchDriverDiscussFareDialog? = null
    private var isCallStateActive = false
    private var fromType: String? = null
    private var alertDialog: HMUIAlertDialog? = null
    val presenter: HitchDriverOrderDetailPrePresenterImpl by lazy { HitchDriverOrderDetailPrePresenterImpl(this) }
    private val myHandle by lazy { MyHandle(this) }
    private var changeMobileReceiver = ChangeMobileReceiver()
    private var positionList: ArrayList<Int>? = null
    private var hasClickMainButton = "0"
    private var pageShowPending = false
    private var isPoolingActive = false


    companion object {
        const val SOURCE_FROM_PLATFORM = "1"

        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"

        internal const val EMPTY_STRING = "呼叫失败，请重试"

    }

    override fun matchStatusJumpExpenses() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION, presenter.newUbtBaseParams)
        val driverMatchInfo = presenter.driverMatchInfo
        if (driverMatchInfo != null) {
            val order = driverMatchInfo.matchOrder
            if (order != null) {
                val isSameCity = order.startAddr?.cityCode == order.endAddr?.cityCode
                val priceDetailUrl = HitchH5Helper.getPriceDetailUrl("hitch-price-detail")
                var url = appendUserParams(priceDetailUrl)
                url = url.appendQueryParams(
                    listOf(
                        "role" to "2",
                        "distance" to order.distance.toString(),
                        "status" to "10",
                        "peopleNum" to order.passengerCount.toString(),
                        "mileageNoLongDisPrice" to order.driverMileagePrice.toString(),
                        "thanksFee" to order.tipPrice.toString(),//小费
                        "isAcceptPooling" to order.isCarPool.toString(), //是否支持拼车
                        "discountFee" to order.driverDiscount.toString(),
                        "driverProPoolFarePrice" to order.driverProPoolFarePrice.toString(),
                        "driverProFarePrice" to order.price.toString(),
                        "totalBounty" to order.totalBounty.toString(),
                        "bounty" to order.bounty.toString(),
                        "paxIsCrossCity" to if (isSameCity) "0" else "1",
                        "ruleUrl" to URLEncoder.encode(order.ruleUrl, "UTF-8"),
                        "hasPoolFixdPrice" to if (isSameCity && order.hasPoolFixdPrice) "1" else "0",
                        "isComfortPool" to if (order.comfortType==1) "1" else "0",//是否是舒适
                        "passengerJourneyGuid" to order.journeyId,
                        "freeCommissionPrice" to (order.freeCommissionPrice ?: 0).toString()
                    )
                )
                HitchWebStarter.startPhUrl(mActivity, url, HitchConfigCenter.offlineUrls.contains(priceDetailUrl))
            }
        }
    }

    override fun orderOutTimeWarnDialog() {

    }

    override fun onlineService() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            data?.getBooleanExtra("key_from_recommend", false)?.let {
                presenter.getDriverSafeAuth(it)
            }
        }
    }

    override fun poolingDriverIM(paxJourneyId: String) {
        presenter.packagePoolingPreOrderIm(paxJourneyId)
        val index = (packageOrderInfo()?.passengers?.map { it.journeyId }?.indexOf(paxJourneyId)
            ?: -1) + 1
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_IM,
            presenter.packagePoolingUbtParams.also { it["order_package_number"] = index.toString() })
    }

    override fun onConversationDeleted(userGuid: String?) {
        super<HitchImMessageListener>.onConversationDeleted(userGuid)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onCreateTime = System.currentTimeMillis()
        fromType = arguments?.getString("from_type")
        HuskyAPM.pageLoadStartTime(this)
        register(this)
        setPresenter(presenter)
        poolingSource = HitchSPConfig.hitchSp().getString("key_driver_page_root_source", "1")
        DialogManager.getDefaultInstance().showInFragment(
            this, "B04", com.cytavel.vehicle.ubt.UBTParam("hitch", "driv_homepage"), {
                lifecycleScope.launchWhenResumed {
                    onCreateResumedBlock(it, this@HitchDriverOrderDetailPreFragment)
                }
            },
            DialogManagerParams(false, true))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        myHandle.removeCallbacksAndMessages(null)
        trackPageOutOnce()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        changeMobileReceiver.setChangeListener(null)
        LocalBroadcastManager.getInstance(mActivity)
            .unregisterReceiver(changeMobileReceiver)
        ImManager.removeMessageListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (isHealthStatementSuccess(event)) {
            if (presenter.epidemicSituationType?.let { it != 2 } != false) {
                presenter.receiveOrderForYiQing()
            } else {
                presenter.discussFareForYiQing(discussFareDialog)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        presenter.phoneVerificationTask = null
        confirmOrder(false)
    }

    private var poolingSource = "1"

    override fun onFragmentHide() {
        super.onFragmentHide()
        if (packageOrderInfo() != null) {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_DETAIL, presenter.packagePoolingUbtParams)
        } else {
            if (isPoolingActive) {
                HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT,presenter.newUbtBaseParams.also {
                    it["pageVersion"] = "1"
                    it["hasClickMainBtn"] = hasClickMainButton
                    it["passengers_arrive_time_note"] = HitchDateUtils.formatTimeWithPattern(matchDriverInfo()?.matchOrder?.paxPlanArriveTime
                        ?: "", "yyyy-MM-dd HH:mm:ss")
                })
                isPoolingActive = false
            }
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (packageOrderInfo() != null) {
            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_DETAIL, presenter.packagePoolingUbtParams)
        } else {
            if (pageShowPending) {
                HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL, presenter.newUbtBaseParams.also {
                    it["pageVersion"] = "1"
                    it["hasClickMainBtn"] = hasClickMainButton
                })
                if (fromType == FROM_PRE_ORDER_DETAIL_KEY) {
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE, presenter.newUbtBaseParams.also {
                        it["pageVersion"] = "1"
                        it["hasClickMainBtn"] = hasClickMainButton
                        it["timeOnPage"] = "0"
                    })
                }
                pageShowPending = false
            }
        }
        presenter.driverMatchInfo?.matchOrder?.let {
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.resetRedDot(HitchImManager.getUnreadCount(it.passengerId))
        }

        refreshOrderViews()

        view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.updatePlanTime()
        refreshPoolingPassengers()
        if (isCallStateActive) {
            if (matchDriverInfo()?.matchOrder?.hasExcellentDriver == true) {
                preCallPhoneReq(false)
                isCallStateActive = false
            }
        }
    }

    override fun onMessageCountChanged() {
        super<HitchImMessageListener>.onMessageCountChanged()
    }

    override fun onReceived(msg: ImMessage) {
        presenter.driverMatchInfo?.matchOrder?.let {
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.resetRedDot(HitchImManager.getUnreadCount(it.passengerId))
        }
        refreshPoolingPassengers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setCallBack(this)
        this.view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)?.setCallBack(this)
        this.view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setCallBack(this)
        ImManager.addMessageListener(this)
        changeMobileReceiver.setChangeListener {
            presenter.refreshPage()
        }
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
    }

}
