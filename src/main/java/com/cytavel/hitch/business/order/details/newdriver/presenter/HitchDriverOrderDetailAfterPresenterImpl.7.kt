package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.api.RemindPassengerOnTheWayRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverGoTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.RemindPaxOnTheWayDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl(
    context: Context,
    val vm: HitchOrderDetailDriverViewModel,
    val view: HitchDriverOrderDetailAfterPresenter.View
) : AbstractMustLoginPresenter(context, view), HitchDriverOrderDetailAfterPresenter {

    var driverOrderDetail: DriverOrderDetail? = null

    var driverPaxJourney: DriverPaxJourney? = null


    /**
     * Every path that does not end in the reminder dialog falls back to mapNavigation(), so a
     * failed request or a null body still starts navigation.
     */
    override fun getRemindPaxOnTheWay() {
        view.showLoading()
        coroutine.launch {
            val request = RemindPassengerOnTheWayRequest().apply {
                paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid
            }
            val response =
                HitchDriverRepo.remindPassengerOnTheWay(request, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            val remindPassengerEntity = if (response.isSuccess()) response.data else null

            if (remindPassengerEntity == null) {
                mapNavigation()
                return@launch
            }
            // popoType 2 never shows the reminder; popoType 3 marks this passenger journey as reminded
            if (HitchSp.getDataSp().isRemindPaxToTheWay(driverPaxJourney?.passengerJourneyGuid
                    ?: "") || remindPassengerEntity.popoType == 2) {
                mapNavigation()
                return@launch
            }
            val type: String
            // Only popoType 3 records the flag, so this dialog appears once per journey; any other
            // type may show again on later calls.
            if (remindPassengerEntity.popoType == 3) {
                HitchSp.getDataSp().setRemindPaxToTheWay(driverPaxJourney?.passengerJourneyGuid ?: "", true)
                type = "2"
            } else {
                type = "3"
            }

            // The page is tracked before the message check, so it is logged even when no dialog
            // follows.
            val pageParams = newUbtBaseParams
            pageParams["type"] = type
            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_NAVIGATION_REMIND, pageParams)
            if (remindPassengerEntity.message == null) {
                mapNavigation()
                return@launch
            }
            val remindPaxOnTheWayDialog = RemindPaxOnTheWayDialog.newInstance(remindPassengerEntity.message!!)
            // Requires the presenter's context to be an AppCompatActivity; any other Context
            // throws here.
            val fragmentManager = (context as AppCompatActivity).supportFragmentManager
            remindPaxOnTheWayDialog.show(fragmentManager)
            remindPaxOnTheWayDialog.setClickListener {
                remindPaxClickAction(remindPassengerEntity)
            }
        }
    }

    override fun getReminder() {
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverRepo.getNotifyPaxGetOnCar(driverPaxJourney?.passengerJourneyGuid ?: "", this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            if(!response.isSuccess()){
                mapNavigation()
                return@launch
            }
            val data = response.data
            if(data == null){
                mapNavigation()
                return@launch
            }
            // showTip replaces navigation with the empty state; navigation then starts only from
            // elsewhere.
            if(data.showTip){
                view.showEmptyState()
            }else{
                mapNavigation()
            }
        }
    }


    override fun goStartPlace(confirm: Boolean, peerStatus: Int?) {
        vm.goStartPlace(driverOrderDetail?.driverJourneyGuid,
            driverPaxJourney?.passengerJourneyGuid,confirm,peerStatus)
            .onEach {
                // The flow emits Loading, then Success or Error; each one toggles the loading
                // view.
                when {
                    it is Resource.Loading -> {
                        view.showLoading()
                    }
                    it is Resource.Success -> {
                        view.hideLoading()
                        val res = it.data
                        // Result 2 means the server wants confirmation or a warning first, so no
                        // refresh or navigation happens until the dialog is answered.
                        if (res != null && res.result == 2) {
                            val goTipsDialog = HitchDriverGoTipsDialog(context)
                            var rightBtnText: String? = null
                            var leftBtnText: String? = null
                            var clickAction: (() -> Unit)? = null
                            val orderStatus = driverPaxJourney?.orderStatus
                            // Order status 30 offers a confirm-departure retry; every other status
                            // offers to contact the passenger.
                            if (orderStatus == 30) {
                                leftBtnText = "还没有"
                                rightBtnText = "确认出发"
                                clickAction = {
                                    goStartPlaceConfirmAction(peerStatus)
                                }
                            } else {
                                leftBtnText = "我知道了"
                                rightBtnText = "联系乘客"
                                clickAction = {
                                    contactPaxAction()
                                }
                            }
                            goTipsDialog.setConfirmDialog(
                                res.mainTitle, res.subTitle,
                                leftBtnText, rightBtnText,
                                confirmAction = clickAction
                            )
                            goTipsDialog.show()


                        } else {
                            view.refreshOrder()
                            // The argument 2 is passed only on this automatic, settings-driven
                            // navigation.
                            if (HitchSp.getSettingSp().isAutoNavigation()) {
                                mapNavigation(2)
                            }
                        }
                    }
                    it is Resource.Error -> {
                        view.hideLoading()
                        view.showError(it.message)
                    }
                }

                // This runs for every emission, Loading included, not only the final result.
                val clickParams = newUbtBaseParams
                // A null passenger list counts as zero, so it is reported as not pooled.
                clickParams["driv_depart_pool"] = if ((driverOrderDetail?.paxJourneys?.size ?: 0) > 1) "1" else "0"
                // Only a Success with result 1 reports "0"; Loading, Error and other results
                // report "2".
                clickParams["driv_click_depart_notice_type"] = if (it is Resource.Success && it.data?.result==1) "0" else "2"
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_CONFIRM_GO_START_PLACE, clickParams)
            }.launchIn(coroutine)
    }

    override fun gotoEvaluate(score: Int) {

        // This dialog is always opened in edit mode.
        val type = EvaluateType.EDIT

        val dialog = EvaluateDialog(
            2,
            type,
            context
        )
        dialog.show(score) { star, guid, tagsList, content ->
            coroutine.launch {
                submitEvaluate(guid, this@HitchDriverOrderDetailAfterPresenterImpl, star, content, tagsList, dialog)
            }
        }
    }


}
