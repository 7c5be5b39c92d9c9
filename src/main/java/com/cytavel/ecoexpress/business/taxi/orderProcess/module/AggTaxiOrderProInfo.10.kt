package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.biztoolkit.pay.payAfterUser.model.SignStatus
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.securitycenter.EcoOneKeyCallPoliceActivity
import com.cytavel.eco_middle_business.environment.h5.EcoH5Helper
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ext.toTaxiOrder
import com.cytavel.ecoexpress.business.common.home.platform.FakeBoldSpan
import com.cytavel.ecoexpress.business.contactFailed.view.PhoneContactFailedView
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.MapStartPointBubbleInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.proinfo.IAggTaxiOrderProInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi.RideToTaxiDialogFatigueManager
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi.RideToTaxiUpgradeDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.util.EcoExpressOrderProcessUtil
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPerceptionView
import com.cytavel.ecoexpress.business.taxi.payAfterRide.OnSignClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.util.px
import java.util.HashMap
import kotlinx.coroutines.launch

class AggTaxiOrderProInfo : EcoSubActModule() {

    companion object

    private lateinit var changeMobileReceiver: ChangeMobileReceiver

    private var proInfoListener: IAggTaxiOrderProInfo? = null

    private fun updateMapBubbleInfo(orderDetail: EcoOrderDetailResult){
        // Null titles become empty text rather than failing. The title is 15px, fake-bold and
        // black; the subtitle is 12px grey.
        vm.mapBubbleInfo.value = MapStartPointBubbleInfo(
            Spanny().appendWithSpans(
                orderDetail.mapOrderStatusTitle.orEmpty(), AbsoluteSizeSpan(15.px),
                FakeBoldSpan(),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eco_color_ff000000))
            ),
            Spanny().appendWithSpans(
                orderDetail.mapOrderStatusSubTitle.orEmpty(), AbsoluteSizeSpan(12.px),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eco_color_5a6066))
            ),
            EcoExpressOrderProcessUtil.checkBubbleState(orderDetail),
            false
        )
    }

    private fun refreshMapBubble(){
        openSignPayAfterRide()
    }

    private fun setMapBubbleOrderStatusTitle(orderDetail: EcoOrderDetailResult){
        // Runs in lifecycleScope, so the load is cancelled when the lifecycle ends. The title view
        // and orderStatusTitle are set to the same loaded value.
        lifecycleScope.launch {
            val title = getOrderProcessVm().loadOrderStatusTitle(orderDetail)
            getTitleTextView().text = title
            getOrderProcessVm().orderStatusTitle.value = title
        }
    }

    private fun handleSignStatus(signStatus: SignStatus) {
        // Only a failed signing is handled; every other status leaves the guide as it is.
        if (signStatus.isFailed) {
            //免密签约中断
            uncheckPayAfterRideGuide()
        }
    }

    // Runs the action of a menu item by its type and reports the click
    private fun onMenuItemClick(type: Int){
        // Types 0 to 9 are handled; any other value does nothing. Types 6 and 7 send no click
        // event here.
        when (type) {
            0 -> {
                vm.openIm()
                AggTaxiOrderProcessUbtHelper.ubtClickIm(vm.orderDetail.value)
            }

            1 -> {
                vm.makePhoneCall()
                AggTaxiOrderProcessUbtHelper.ubtClickPhoneCall(vm.orderDetail.value)
            }

            2 -> {
                EcoOneKeyCallPoliceActivity.start(
                    activity,
                    1,
                    vm.orderDetail.value.toTaxiOrder(),
                    null,
                    false
                )
                AggTaxiOrderProcessUbtHelper.ubtForClickCall110(vm.orderDetail.value)
            }

            3 -> {
                EcoWebStarter.start(activity, EcoH5Helper.buildUrl("electronicInvoke"))
                AggTaxiOrderProcessUbtHelper.ubtClickBill(vm.orderDetail.value)
            }

            4 -> {
                vm.shareOrder()
                AggTaxiOrderProcessUbtHelper.ubtClickShare(vm.orderDetail.value)
            }

            5 -> {
                vm.modifyDestination()
                AggTaxiOrderProcessUbtHelper.ubtClickModifyDestination(vm)
            }

            6 -> {
                clickInsurance()
            }

            7 -> {
                proInfoListener?.onItemClick(context, vm.orderDetail.value, vm.proInfoExtra())
            }

            8 -> {
                refreshProcess2()
                AggTaxiOrderProcessUbtHelper.ubtClickOrderCancel(vm.orderDetail.value)
            }

            9 -> {
                // A null detail or a missing lost-goods URL opens no page, but the click is still
                // reported.
                vm.orderDetail.value?.goodsLostPageUrl?.let {
                    EcoWebStarter.start(activity, it)
                }
                AggTaxiOrderProcessUbtHelper.ubtClickSomethingLost(vm.orderDetail.value)
            }
        }
    }

    private fun initPerception(result: EcoOrderDetailResult){
        viewDelegate.getView<AggTaxiProOrderPerceptionView>(R.id.perceptionView)?.let { view ->
            view.setVisible(hasNoticeBanner(result))
            view.setPerception(buildPerceptionInfos(result))
            // Only click type 1 triggers a refresh, using the result passed to initPerception;
            // other types are ignored.
            view.setClickListener { type ->
                if (type == 1) {
                    updateOrderDetail(result)
                }
            }
        }
    }

    private fun isPayAfterRideGuideUnselected(): Boolean {
        // Gives false when the price view is absent.
        return proOrderPriceView?.isPayAfterRideGuideVisibleAndUnselected() == true
    }

    private fun showUpgradeDialog(orderDetail: EcoOrderDetailResult) {
        orderDetail.upgradePopup?.let {
            val fatigueManager = RideToTaxiDialogFatigueManager()
            // The prompt is shown at most once per order: it is skipped if this orderGuid was
            // already recorded or a dialog is still open. The order is only recorded after show()
            // is called, so a skipped prompt is not counted. The returns leave the whole method,
            // not just the let block.
            if (fatigueManager.hasShown(context, orderDetail.orderGuid)) return
            if (rideToTaxiUpgradeDialog?.isShowing == true) return
            rideToTaxiUpgradeDialog = RideToTaxiUpgradeDialog(it, orderDetail.orderGuid)
            rideToTaxiUpgradeDialog?.show(context.supportFragmentManager)
            fatigueManager.markShown(context, orderDetail.orderGuid)
        }
    }

    private var rideToTaxiUpgradeDialog: RideToTaxiUpgradeDialog? = null

    private fun hasNoticeBanner(orderDetail: EcoOrderDetailResult): Boolean {
        // The banner shows if any one of the three texts has content.
        return orderDetail.noticeTitle.hasText() || orderDetail.highwayFeeBannerText.hasText() || orderDetail.bargainNoticeText.hasText()
    }

    private fun hideContactFailedView(contactFailedView: PhoneContactFailedView?) {
        contactFailedView?.setVisible(false)
    }

    /**
     * True only when status is exactly 20 and needPayAtStatus reports no payment due. Every other
     * status gives false without checking payment.
     */
    private fun isWaitingOrderState(orderDetail: EcoOrderDetailResult): Boolean{
        if (orderDetail.status != 20) {
            return false
        }
        return !needPayAtStatus(orderDetail)
    }

    private inner class PayAfterRideSignClickListener: OnSignClickListener {
        /**
         * Only a confirmed signing also refreshes the layout; dismiss and close refresh the driver
         * info alone.
         */
        override fun onSignConfirmed() {
            refreshOrderDriver()
            refreshLayout()
        }

        override fun onSignDismissed() {
            refreshOrderDriver()
        }

        override fun onSignClicked() {
            refreshActionButtons()
        }

        override fun onCloseClick() {
            refreshOrderDriver()
        }
    }

    private inner class CancelDslDialogCallback: HLPHDynamicDialog.HLPHDialogCallback {
        override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
            when (actionName) {
                "cancelCouponDialogClose" -> {
                    getConfirmDialog()?.close()
                    getOrderProcessVm().onCancelDialogCloseClick()
                }

                "findNearbyDriver" -> {
                    getOrderProcessVm().findNearbyDriver()
                    getOrderProcessVm().onFindNearbyDriverClick()
                }

                "findNearbyDoClose" -> {
                    // This closes the dialog without telling the view model, unlike
                    // "cancelCouponDialogClose".
                    getConfirmDialog()?.close()
                }

                "goToJudgeCancelRulePage" -> {
                    // The page opens only when actionData holds a String under "url"; a null map,
                    // a missing key or another type is ignored.
                    val url = actionData?.get("url")
                    if (url is String) EcoWebStarter.start(activity, url)
                }

                "cancelCouponDialogCancelOrder" -> {
                    getOrderProcessVm().cancelOrder()
                    getOrderProcessVm().onCancelOrderClick()
                }

                "findNearbyCancelOrder" -> {
                    getOrderProcessVm().cancelOrder()
                    getOrderProcessVm().onCancelOrderClick()
                }
            }
        }

        override fun success(viewType: Int) {
            getOrderProcessVm().onCancelDialogShown()
        }

        /**
         * On failure or dismiss the held dialog reference is cleared, so a closed dialog is not
         * kept and a later getConfirmDialog() returns null.
         */
        override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
            setConfirmDialog(null)
        }

        override fun dismiss() {
            setConfirmDialog(null)
        }
    }
}
