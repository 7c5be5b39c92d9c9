package com.cytavel.hitch.business.order.details.newdriver

import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverWaitPaxConfirmDiscussDialog
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPackagePoolingConfirmTimeDialog
import com.cytavel.hitch.business.order.details.newdriver.pre.dialog.HitchDriverSimuSelectDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.event.BatchReceiveOrderSuccessEvent
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.performanceService.process.ReceiverExtraParam
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.vehicle.TaskManagerFragment
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.richtext.RichText
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(),
    HitchImMessageListener,
    HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    companion object {
        const val DEFAULT_PEER_STATUS = "1"
        const val CALL_FAIL_TIP = "呼叫失败，请重试"
        const val FROM_TYPE_KEY = "from_type"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
    }

    /**
     * Created on first use. requireContext() throws if that happens before the fragment is
     * attached.
     */
    val presenter: HitchDriverOrderDetailPrePresenterImpl by lazy {
        HitchDriverOrderDetailPrePresenterImpl(requireContext(), this)
    }

    /**
     * This is 0 when there are no arguments or the key is absent.
     */
    val fromType: Int by lazy {
        arguments?.getInt(FROM_TYPE_KEY) ?: 0
    }

    /**
     * Must be assigned before showSubtitle, choosePoolOrder or receiverOrderByProcess runs.
     * Otherwise lateinit access throws.
     */
    private lateinit var poolingProcess: HitchDriverNewPoolingProcess

    private var taskManagerFragment: TaskManagerFragment? = null

    var hasClickMainButton: String? = null

    private var alertDialog: HMUIAlertDialog? = null


    override fun onAwardTaken(awardAmount: Int) {
        getMatchDriverInfo()?.matchOrder?.let { order ->
            HitchDriverWaitPaxConfirmDiscussDialog().apply {
                // The second fee is bounty plus driverDiscount. A missing poolDiffPrice counts as
                // 0.
                setFees(awardAmount, order.bounty + order.driverDiscount, order.poolDiffPrice ?: 0)
            }.show(childFragmentManager)
        }
    }


    override fun showSubtitle(subTitle: String) {
        poolingProcess.setVehiclePlateNum(subTitle)
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        getDetailView()?.setSwitchEnabled(enabled)
    }

    /**
     * The pooling index and refresh flag are always returned. The screen closes only when pooling
     * should stop.
     */
    override fun batchReceiveOrderFail(needGotoDetail: Boolean, needNoLongerPooling: Boolean) {
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("key_package_pooling_index", getPoolingIndex())
                putExtra("key_packahe_need_refresh", needGotoDetail)
            })
        }
        if (needNoLongerPooling) {
            activity?.finish()
        }
    }

    override fun selectPackagePoolingOrderStartTime(startAddress: HitchRouteAddr?) {
        // Returns silently when there is no package order, no first passenger, or no attached
        // context.
        val orderInfo: PackageOrderInfo = getPackageOrderInfo() ?: return
        val passengerInfo = orderInfo.passengers?.getOrNull(0) ?: return
        val context = context ?: return
        val listContent = listOf<RichText.Content>(
                RichText.Content("请选择到达${if (HitchSp.getInstance().isOil()) "" else "乘客"}", "#FF333333", DeviceUtil.dip2px(context, 16f)),
                RichText.Content("「${passengerInfo.passengerName.orEmpty()}」", "#FF0C9CFF", DeviceUtil.dip2px(context, 16f)),
                RichText.Content("起点的时间", "#FF333333", DeviceUtil.dip2px(context, 16f)))
        val title: SpannableStringBuilder = RichText.buildRichText(listContent)


        val startTime = passengerInfo.startPlanStartTime.toLongOrDefault(0L)
        val endTime = passengerInfo.endPlanStartTime.toLongOrDefault(0L)
        val currentTime = DateTime().millis
        // Falls back to receiving with no chosen time when either bound is missing (an unparsable
        // value becomes 0), the window is empty or inverted, or the window has already closed. The
        // time dialog opens only when a future part of the window is left.
        if (startTime == 0L || endTime == 0L || startTime == endTime || startTime >= endTime || currentTime >= endTime) {
            presenter.batchReceiveOrder(null, startAddress, getDetailView()?.getRoutePathList())
            return
        }
        val fragmentManager = fragmentManager ?: return
        // The earliest selectable time is clamped to now. For example, with start=1000, end=5000
        // and now=3000, the picker offers 3000..5000.
        val dialog = HitchDriverPackagePoolingConfirmTimeDialog.newInstance(title, DateTime(Math.max(startTime, currentTime)), DateTime(endTime))
        dialog.setOnTimeSelectListener { date: MutableDateTime ->
           presenter.batchReceiveOrder(date.millis, startAddress, getDetailView()?.getRoutePathList())
        }
        dialog.show(fragmentManager)
    }

    override fun onPlanTimeChanged(startAddress: HitchRouteAddr?, planTime: String) {
    }

    /**
     * The activity finishes only when the caller must go to the detail page. Otherwise it stays
     * open with the error result set.
     */
    override fun orderReceiverFail(needGotoDetail: Boolean) {
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("error_type", 1)
            })
        }
        if (needGotoDetail) {
            activity?.finish()
        }
    }

    /**
     * Both routes need the first passenger's non-empty journeyId and skip navigation otherwise.
     * The success event and finish happen whichever route runs.
     */
    override fun showNotice(driverJourneyGuid: String) {
        context?.run {
            // 是否存在行程类型为 2 的乘客
            val hasOut = getPackageOrderInfo()?.passengers?.find { passenger ->
                passenger.journeyType == 2
            } != null
            // The after-order pool page opens only for users who have picked an order before, and
            // only when no passenger has journeyType 2.
            if (HitchSp.getInstance().hitchUserHasPickOrder() && !hasOut) {
                getPackageOrderInfo()?.passengers?.getOrNull(0)?.journeyId?.takeIf {
                    it.isNotEmpty()
                }?.let { journeyId ->
                    HelloRouter.build(this, "/hitch_driver_pool_after_order")
                            .putParam("driverJourneyGuid", driverJourneyGuid)
                            .putParam("passengerJourneyGuid", journeyId)
                            .start()
                }

            } else {
                getPackageOrderInfo()?.passengers?.getOrNull(0)?.journeyId?.takeIf {
                    it.isNotEmpty()
                }?.let { journeyId ->
                    HitchOrderDetailDriverActivity.startByPassengerGuid(this, journeyId, driverJourneyGuid)
                }
            }
        }
        EventBus.getDefault().post(BatchReceiveOrderSuccessEvent())
        activity?.finish()
    }

    override fun showMagicBanner(magicBannerInfo: MagicBannerInfo, bgColor: String) {
        view?.findViewById<HitchDriverOrderPreView?>(R.id.preOrderDetail)?.showWaistBanner(magicBannerInfo, bgColor)
    }

    override fun receiverOrderByProcess(isNewReceive: Boolean, needCheckPhone: Boolean) {
        if (isNewReceive) {
            // The callback records the address and timestamp used for this receive, so the retry
            // branch can repeat the same request. It also clears the safe-auth flag for the new
            // attempt.
            poolingProcess.receiveOrder({ addr: HitchRouteAddr?, timeStamp: Long? ->
                presenter.hasRequestSafeAuth = false
                presenter.lastTakeOrderAddr = addr
                presenter.lastPoolRecommendOrderTimeStamp = timeStamp
            }, ReceiverExtraParam().apply {
                phoneVerificationTask = presenter.phoneVerificationTask
                this.needCheckPhone = needCheckPhone
            }) { response: HiResponse<DriverBatchReceiveOrderInfo> ->
                presenter.dealReceiverResponse(response)
            }
        } else {
            // Both values are null unless an earlier new receive has stored them.
            val lastPoolRecommendOrderTimeStamp = presenter.lastPoolRecommendOrderTimeStamp
            val lastTakeOrderAddr = presenter.lastTakeOrderAddr
            poolingProcess.retryReceiveOrder(lastTakeOrderAddr, lastPoolRecommendOrderTimeStamp) { response: HiResponse<DriverBatchReceiveOrderInfo> ->
                presenter.dealReceiverResponse(response)
            }
        }
    }

    /**
     * The TaskManagerFragment is searched for once among the children of sibling fragments of this
     * type, then cached. If none is found, this returns null and the search runs again on the next
     * call.
     */
    override fun blockFragmentClickEvent(mIsNeedDialog: Boolean): Boolean? {
        if (taskManagerFragment == null) {
            fragmentManager?.fragments?.forEach { fm ->
                if (fm is HitchDriverOrderDetailPreFragment) {
                    for (child in fm.childFragmentManager.fragments) {
                        if (child is TaskManagerFragment) {
                            taskManagerFragment = child
                            break
                        }
                    }
                }
            }
        }
        return taskManagerFragment?.blockClickEvent(mIsNeedDialog)
    }

    override fun callPassenger() {
    }

    override fun callPassengerUbt() {
    }

    override fun choosePoolOrder(item: RecommendPoolOrder?, callback: () -> Unit) {
        // Only a selected item is kept. Passing an unselected item or null clears the selection,
        // and the process gets the same value.
        presenter.selectedPoolOrder = item.takeIf { it?.selected == true }
        getDetailView()?.selectPoolOrder(item, callback)
        poolingProcess.setRecommendPoolOrder(presenter.selectedPoolOrder)
        view?.findViewById<HitchDriverOrderPreView?>(R.id.preOrderDetail)?.selectPoolRecommendOrder(item)
    }

    override fun clickBreakPromise() {
        getDetailView()?.onBreakPromise(getMatchDriverInfo()?.matchOrder?.journeyId, getCarpoolType())
    }

    override fun clickConfirmOrder() {
        val simultaneousCallDetail = presenter.driverMatchInfo?.matchOrder?.simultaneousCallDetail
        // With a simultaneous-call detail, the chosen product code is stored before confirmOrder
        // runs with the selected type. Cancelling leaves both unchanged.
        if (simultaneousCallDetail != null) {
            val dialog = HitchDriverSimuSelectDialog.newInstance(
                    presenter.driverMatchInfo?.matchOrder?.passengerId ?: "", simultaneousCallDetail)
            dialog.setOnConfirmListener { productCode: Int, selectType: Int ->
                presenter.receiveProductCode = productCode
                confirmOrder(selectType)
            }
            dialog.setOnCancelListener {
            }
            dialog.show(childFragmentManager)
        } else {
            confirmOrder()
        }
    }

    override fun clickCurMap() {
        getDetailView()?.moveToCurLocation()
    }

    override fun clickMainBtn() {
        hasClickMainButton = "1"
    }

}
