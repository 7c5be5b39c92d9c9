package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.business.hitch.common.sp.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchBackgroundLocationDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchCancelFeeDescriptionDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAudioRecordDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialogUtil
import com.cytavel.hitch.business.order.details.newdriver.entity.ArriveStartPlaceSuccessEvent
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.event.CarpoolOrderCancelEvent
import com.cytavel.hitch.event.DriverFastRemindPassenger
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import java.util.HashMap
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    @JvmField
    var audioRecordDialogShown = false

    @JvmField
    var driverPaxJourneyObserver: Observer<DriverPaxJourney>? = null

    //显示后台定位授权弹框
    override fun showBackgroundLocationDialog() {
        // Missing guids are sent as empty strings in the ubt params.
        val guid1 = getPaxJourney()?.passengerJourneyGuid ?: ""
        val guid2 = getOrderDetail()?.driverJourneyGuid ?: ""
        HitchBackgroundLocationDialog()
            .setMessage("为保障行程安全，授权“始终”允许定位才能继续")
            .setForceAuthorize(true)
            .setUbtParams(
                hashMapOf(
                    "pax_guid" to guid1,
                    "driv_guid" to guid2
                )
            )
            .show(childFragmentManager)
    }


    /**
     * 显示取消协议说明费用
     */
    override fun showCancelFeeDescriptionDialog(cancelFeeInfo: DriverPaxJourney.CancelFeeInfo) {
        HitchCancelFeeDescriptionDialog.newInstance(
            cancelFeeInfo,
            presenter.driverOrderDetail?.driverJourneyGuid.orEmpty()
        ).show(childFragmentManager)
    }

    override fun showHighwayFeeGuide(highwayBannerView: View?, title: String, subtitle: String) {
        // post runs the guide only after the banner view is handled by its message queue. A null
        // view shows nothing.
        highwayBannerView?.post {
            showHighwayFeeGuide2(this, highwayBannerView, title, subtitle)
        }
    }

    override fun showTips(paxOrderGuid: String?, nodeId: String, tips: String) {
        // With no passenger order guid, no tips action is submitted.
        if (paxOrderGuid == null) return
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.ShowTips(paxOrderGuid, nodeId, tips))
    }

    //司机端更新关注提示
    fun updateFollowPrompt(status: Int) {
        // Status 60 fetches follow info and sets the title. Any other status hides the follow
        // view.
        if (status == 60) {
            presenter.getFollowInfo()
            val followTitle =
                "关注“示例出行”服务号，领车主福利"
            followTitleView?.text = followTitle
        } else {
            weChatFollowView?.visibility = View.GONE
        }
    }

    override fun trackComplainExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_COMPLAIN,
            "pax_journey_guid" to viewModel.driverPaxJourneyValue?.passengerJourneyGuid.toString(),
            "pax_journey_status" to viewModel.driverPaxJourneyValue?.orderStatus.toString()
        )
    }

    /**
     * 显示录音建议弹窗
     */
    override fun openOrderChat(driverOrderGuid: String, paxOrderGuid: String) {
        // The flag is set before the dialog is built, so later calls on this fragment instance
        // never show the guide again. The check does not read the per-order flag saved below.
        if (!audioRecordDialogShown) {
            audioRecordDialogShown = true
            HitchDriverAudioRecordDialog().apply {
                //取消
                leftClick {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_DRIV_RECORD_GUIDE_FLOAT_CHECK_LATER,
                        this@HitchDriverOrderDetailAfterFragment.presenter.newUbtBaseParams
                    )
                    // Dismissing also runs the dismiss listener set below.
                    dismiss()
                }//取消结束
                rightClick(SuggestAudioRecordCallback(paxOrderGuid, this@HitchDriverOrderDetailAfterFragment))
                setOnDismissListener {
                    onRecordGuideDismiss(this@HitchDriverOrderDetailAfterFragment, it)
                }
            }.show(childFragmentManager)

            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_RECORD_GUIDE_FLOAT, presenter.newUbtBaseParams)
            // This records the guide as shown for this driver order and adds one to the total show
            // count. If the count was 2, it is stored as 3.
            HitchSp.run {
                driverSp().setDriverAudioRecordDialogShowed(driverOrderGuid, true)
                driverSp().driverAudioRecordDialogShowCount =
                    driverSp().driverAudioRecordDialogShowCount + 1
            }
        }
    }


    fun observeFatigueState() {
        observeState(fatigueDrivingViewModel) { state ->
            showFatigueAlert(this@HitchDriverOrderDetailAfterFragment, state)
        }
    }


    override fun verifyPlatformJoin() {
        presenter.showVerifyPlatformJoin()
    }

    override fun showDslDialog(dslUrl: String?, dslData: DslData?) {
        // With a passenger journey, status -1 fills the cancel view and status 60 fills the finish
        // view. Status 40 or 50 fills the finish view only once arrivalDestination is true. Any
        // other status does nothing.
        getPaxJourney()?.run {
            when {
                orderStatus == -1 -> {
                    cancelOrderView?.setRulesData(dslUrl, dslData)
                }
                orderStatus == 60 -> {
                    finishOrderView2?.setRulesData(dslUrl, dslData)
                }
                (orderStatus == 50 || orderStatus == 40) && arrivalDestination -> {
                    finishOrderView2?.setRulesData(dslUrl, dslData)
                }
                else -> Unit
            }
        } ?: run {
            // With no passenger journey but an order detail, the rules go to the cancel view.
            getOrderDetail()?.let {
                cancelOrderView?.setRulesData(dslUrl, dslData)
            }
        }

    }

    /**
     * 监听行程状态变化
     */
    fun observeDriverPaxJourney() {
        //先记录一下老的值
        val oldValue = viewModel?.driverPaxJourneyValue?.orderStatus
        // oldValue is read once, when observing starts. Every later emission is compared against
        // that first status, not against the previous emission.
        val observer = Observer<DriverPaxJourney> { driverPaxJourney ->
            dismissHighwayFeeGuide(oldValue, this@HitchDriverOrderDetailAfterFragment,
                driverPaxJourney
            )
        }
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed. It
        // is also stored in driverPaxJourneyObserver.
        viewModel.driverPaxJourney?.observe(viewLifecycleOwner, observer)
        driverPaxJourneyObserver = observer
    }

    override fun saveDslResponse(data: HitchDSLResponse?, spKey: String) {
        // If the host is not an AppCompatActivity, this returns before the flag below is written,
        // so the key stays unset.
        val context = context as? AppCompatActivity ?: return

        // A blank key writes nothing. A non-blank key is marked true even when data is null and no
        // dialog is shown.
        if (!spKey.isBlank()) {
            HitchSPConfig.commonSp().putBoolean(spKey, true)
        }

        if (data != null) {
            HitchPKDialogUtil.showPkDialog(
                context,
                data.dslUrl,
                data.dslData?.apply { put("pageSource", 1) },
                SuccessDslDialogCallback
            )
        }
    }

    override fun showDslContent(dslUrl: String?, dslData: HashMap<String, Any>?) {
        // If the host is not an AppCompatActivity, no dialog is shown.
        val context = context as? AppCompatActivity ?: return
        HitchPKDialogUtil.showPkDialog(
            context,
            dslUrl,
            dslData,
            PkSuccessDialogCallback
        )
    }

    fun complainPassenger(paxOrderId: String, complainUserNewId: String) {
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.DriverComplainPaxUIAction(paxOrderId, complainUserNewId))
    }

    // 投诉乘客
    override fun driverComplainNew() {
        beforeDriverComplain()

        complainPassenger(
            viewModel.driverPaxJourneyValue?.passengerJourneyGuid.orEmpty(),
            viewModel.driverPaxJourneyValue?.passengerId.orEmpty()
        )
    }

    /*********************** 事件处理  ************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ArriveStartPlaceSuccessEvent) {
        this@HitchDriverOrderDetailAfterFragment.presenter.arriveStartPlaceSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarpoolOrderCancelEvent) {
        // Only a cancel event for this page's driver journey that also asks to finish closes the
        // activity. Events for other journeys are ignored.
        if (event.driverJourneyGuid == presenter.driverOrderDetail?.driverJourneyGuid && event.needFinish) {
            mActivity.finish()
        }
    }

    /**
     * 快速提醒乘客
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverFastRemindPassenger) {
        fastRemindPassenger()
    }

    companion object

}
