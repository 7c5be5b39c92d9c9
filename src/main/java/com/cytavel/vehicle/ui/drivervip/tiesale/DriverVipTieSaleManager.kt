/*
 * Loads a tie-in sale offer for the driver's journey, shows it in a DriverVipTieSaleDialog, and
 * starts payment through DriverVipPay when the driver confirms. attemptShowVipTieSaleDialog must
 * run first, because it stores the detail result and the dialog in fields that the payment-success
 * path reads later. For both the detail lookup and the pay-success lookup, the TAXI business type
 * uses its own request types and repository calls, and every other type uses the general ones.
 * After a successful payment, the offer dialog is dismissed and a bottom DSL dialog is built from
 * the success data plus the stored detail.
 */
package com.cytavel.vehicle.ui.drivervip.tiesale

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPayParamsExtraInfo
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPayParamsRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailResult
import com.cytavel.vehicle.ui.drivervip.data.model.TaxiDriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.TaxiDriverVipTieSaleDetailRequest
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepositoryImpl
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType

/**
 * 司机超会订单完成后的关联售卖弹窗管理类
 */
class DriverVipTieSaleManager(
    /**
     * 上下文对象
     */
    private val mContext: FragmentActivity,
    /**
     * 业务类型
     */
    private val bizType: HLPHDriverVipBizType,
    /**
     * 司机行程guid
     */
    private val driverJourneyGuid: String?,
    /**
     * 用户订单号（指的是乘客的订单guid）
     */
    private val paxOrderNo: String?,
) {

    /**
     * 关联售卖详情接口的响应结果
     * 缓存下来，用于支付成功弹窗的数据
     */
    private var driverVipTieSaleResult: DriverVipTieSaleDetailResult? = null

    /**
     * 关联售卖弹窗
     */
    private var tieSaleDialog: DriverVipTieSaleDialog? = null

    /**
     * 司机超会接口类
     */
    private val driverVipRepository: DriverVipRepositoryImpl by lazy {
        // Created lazily on first access and given the application context rather than the
        // activity.
        DriverVipRepositoryImpl(mContext.applicationContext)
    }

    /**
     * 关联售卖弹窗出现的位置（如：完单弹窗：completeorderwindow）
     */
    private val orderSource: String = "completeorderwindow"

    /**
     * 尝试显示关联售卖弹窗
     * @return 是否展示了弹窗
     */
    suspend fun attemptShowVipTieSaleDialog(): Boolean {
        // Only TAXI goes to the taxi endpoint; every other business type uses the general tie-sale
        // detail request.
        val response: HiResponse<*> = if (bizType != HLPHDriverVipBizType.TAXI) {
            // 普通超会的接口
            val request = DriverVipTieSaleDetailRequest(bizType.type, driverJourneyGuid)
            driverVipRepository.getDriverVipTieSaleResult(request)
        } else {
            // 出租车超会的接口
            val request = TaxiDriverVipTieSaleDetailRequest(bizType.type, driverJourneyGuid)
            driverVipRepository.getTaxiDriverVipTieSaleResult(request)
        }
        // The destroyed check comes after the suspending request, since the activity may finish
        // while it waits; a failed response also returns false here.
        if (!response.isSuccess || isDestroyed()) {
            return false
        }
        if (tieSaleDialog?.isShowing() == true) {
            // 关联售卖弹窗正在显示，不再重复展示
            return false
        }
        // A successful response whose data is null or is not a DriverVipTieSaleDetailResult is
        // treated like a failure and shows nothing.
        val result = response.data as? DriverVipTieSaleDetailResult
        if (result == null) {
            return false
        }
        // Stored so the pay-success dialog state can fill in goodsGuid later; it is set only when
        // a dialog is about to be created.
        driverVipTieSaleResult = result

        val dialog = DriverVipTieSaleDialog().apply {
            setData(result)
            setBizType(this@DriverVipTieSaleManager.bizType)
            setDriverJourneyGuid(this@DriverVipTieSaleManager.driverJourneyGuid)

            setCallBack(object : DriverVipTieSaleDialog.OnCallback {
                override fun onConfirmActivationClick(data: DriverVipTieSaleDetailResult) {
                    // Pays with the result captured in this call, not with the data argument the
                    // dialog passes back.
                    goToPayment(result)
                }
            })
        }
        // Stored before showing so that the isShowing check above and the dismiss after payment
        // both refer to this instance.
        tieSaleDialog = dialog

        // Showing waits until the activity is resumed, while the method returns true at once, so
        // true means the dialog was scheduled rather than already visible.
        mContext.lifecycleScope.launchWhenResumed {
            tieSaleDialog?.show(mContext.supportFragmentManager)
        }
        return true
    }

    /**
     * 根据关联售卖详情发起支付
     */
    private fun goToPayment(detailResult: DriverVipTieSaleDetailResult) {
        val helper = DriverVipPay(mContext)
        // Price, goods guid and agreement version come straight from the detail result; extraInfo
        // adds the passenger order number, the fuel cost difference and the fixed
        // completeorderwindow source.
        val params = DriverVipPayParamsRequest().apply {
            this.price = detailResult.actualPrice
            this.goodsGuid = detailResult.goodsGuid
            this.userAgreementVersion = detailResult.agreementVersion
            this.bizType = this@DriverVipTieSaleManager.bizType.type
            this.extraInfo = DriverVipPayParamsExtraInfo(
                paxOrderNo,
                detailResult.diffFuelCost,
                orderSource
            )
        }
        helper.goToPayment(params)
        helper.setCallBack(object : DriverVipPay.OnCallback {
            override fun onSuccess() {
                /*
                * 支付成功，关闭关联售卖弹窗，显示成功弹窗
                * */
                mContext.lifecycleScope.launchWhenResumed {
                    // The offer dialog is dismissed before the success lookup starts, so only the
                    // success dialog remains once it loads; both steps wait for the resumed state.
                    tieSaleDialog?.dismiss()
                    showPaySuccessDialog()
                }
            }

            override fun onFail(code: Int, result: String?) {
                // The helper's failure text is shown as a toast; the code argument is not used.
                HMUIToast.toast(mContext, result)
            }
        })
    }

    private fun isDestroyed(): Boolean {
        // True once the activity is finishing or destroyed; used to avoid attaching dialogs to an
        // activity that is going away.
        return mContext.isDestroyed || mContext.isFinishing
    }

    /**
     * 显示支付成功弹窗
     */
    private suspend fun showPaySuccessDialog() {
        val response: HiResponse<*> = if (bizType != HLPHDriverVipBizType.TAXI) {
            val request: DriverVipPaySuccessRequest = DriverVipPaySuccessRequest(bizType.type, driverJourneyGuid)
            driverVipRepository.getDriverVipPaySuccessResult(request)
        } else {
            val request: TaxiDriverVipPaySuccessRequest = TaxiDriverVipPaySuccessRequest(bizType.type, driverJourneyGuid)
            driverVipRepository.getTaxiDriverVipPaySuccessResult(request)
        }
        // On failure the response message is toasted and no success dialog appears.
        if (!response.isSuccess) {
            HMUIToast.toast(mContext, response.msg)
            return
        }
        val data = response.data as? DriverVipPaySuccessResult ?: return
        // Checked after the suspending request for the same reason as in
        // attemptShowVipTieSaleDialog.
        if (isDestroyed()) return
        val dialog = HLPHDynamicDialog(mContext)
        dialog.setCallback(object : HLPHDynamicDialog.HLPHDialogCallback {
            override fun success(viewType: Int) {

            }

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {

            }

            override fun dismiss() {

            }

            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
                // Only the close action from the DSL content dismisses the dialog; any other
                // action name is ignored.
                if (actionName == "close") {
                    dialog.dismiss()
                }
            }
        })
        dialog.show(createHLPHDynamicPaySuccessDialogState(data))
    }

    /**
     * 创建支付成功弹窗的DSL配置
     */
    private fun createHLPHDynamicPaySuccessDialogState(data: DriverVipPaySuccessResult): HLPHDynamicDialogState {
        // dslUrl selects the bottom dialog's content and dslData carries the values it shows;
        // goodsGuid is null if no detail result was stored.
        return HLPHDynamicDialogState(
            HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type,
            hashMapOf(
                "dslUrl" to data.dslUrl,
                "dslData" to hashMapOf(
                    "goodsGuid" to driverVipTieSaleResult?.goodsGuid,
                    "driverJourneyGuid" to driverJourneyGuid,
                    "dialogKeyword" to data.keyword,
                    "dialogTitle" to data.successfulText,
                    "bizType" to bizType.type
                )
            )
        )
    }
}
