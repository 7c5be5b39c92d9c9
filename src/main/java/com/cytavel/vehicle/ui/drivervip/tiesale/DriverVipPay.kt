/*
 * Requests VIP payment parameters from the repository, feeds them to the HelloAllPay aggregate
 * payment component and relays its outcome to a registered callback. goToPayment runs in the
 * activity's lifecycle scope. A successful response becomes an AllPayCoreModel with a one-item
 * order list, and a failed response shows its message as a toast. Register the callback before the
 * payment finishes, because results go only to the listener held at that moment.
 */
package com.cytavel.vehicle.ui.drivervip.tiesale

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipOpenResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPayParamsRequest
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepository
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepositoryImpl
import kotlinx.coroutines.launch

class DriverVipPay(private val mContext: FragmentActivity) {

    private val driverVipRepository: DriverVipRepository = DriverVipRepositoryImpl(mContext.applicationContext)
    /**
     * Null until setCallBack is called, and the safe calls drop any outcome that arrives while it
     * is null.
     */
    private var callBack: OnCallback? = null

    private fun createAllPay(driverVipOpenResult: DriverVipOpenResult) {
        // If the activity was destroyed or is finishing when the response arrives, no payment UI
        // opens and no callback fires.
        if (!mContext.isDestroyed && !mContext.isFinishing) {
            HelloAllPay.createAllPay(mContext, createAllPayCoreModel(driverVipOpenResult), object : AggregateResultListener {
                override fun onSuccess() {
                    callBack?.onSuccess()
                }

                override fun onFail(code: Int, result: String?) {
                    callBack?.onFail(code, result)
                }
            })
        }
    }

    /**
     * Null fields become empty strings, so the model carries no nulls.
     */
    private fun createAllPayCoreModel(result: DriverVipOpenResult): AllPayCoreModel {
        val coreModel = AllPayCoreModel()
        coreModel.businessType = result.businessType ?: ""
        coreModel.businessScene = result.businessScene ?: ""
        coreModel.payMoney = result.actualPrice ?: ""
        coreModel.orderInfoBean = getPayList(result)
        return coreModel
    }

    private fun getPayList(result: DriverVipOpenResult): List<OrderInfoBean> = mutableListOf<OrderInfoBean>().apply {
        // The amount comes from the same actualPrice as payMoney, so the core model's total and
        // the single item's amount always match.
        val payItem = OrderInfoBean(result.actualPrice ?: "", result.payNo ?: "", TYPE_PENDING_PAYMENT, result.businessType ?: "", result.tradeNo ?: "")
        add(payItem)
    }

    fun goToPayment(request: DriverVipPayParamsRequest) {
        mContext.lifecycleScope.launch {
            val response = driverVipRepository.getDriverVipPayParamsResult(request)
            if (response.isSuccess) {
                // A successful response with null data does nothing: no payment, no toast and no
                // callback.
                response.data?.let { json ->
                    createAllPay(json)
                }
            } else {
                HMUIToast.toast(mContext, response.msg)
            }
        }
    }

    fun setCallBack(callBack: OnCallback) {
        this.callBack = callBack
    }

    interface OnCallback {
        fun onSuccess()

        fun onFail(code: Int, result: String?)
    }

    companion object {
        /**
         * 支付列表类型：1 为待支付
         */
        private const val TYPE_PENDING_PAYMENT = "1"
    }

}
