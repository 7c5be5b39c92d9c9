/*
 * Forwards the payment component's aggregate success and failure callbacks to the driver fragment,
 * running each reaction in the fragment's lifecycleScope.
 */
package com.cytavel.hitch.business.main.driver.v2

import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener

/**
 * 支付结果回调，在页面恢复后提示结果，成功时刷新订单
 */
internal class PayBlameFeeResultListener(private val f: HitchDriverAuthSuccessFragmentV2) :
    AggregateResultListener {
    override fun onSuccess() {
        // launchWhenResumed holds the block until the fragment is resumed, so a result that
        // arrives while another page is on top is handled on return.
        f.lifecycleScope.launchWhenResumed {
            f.toastMessage("支付成功")
            f.orderInProgressVm.refresh()
        }
    }

    override fun onFail(code: Int, result: String?) {
        f.lifecycleScope.launchWhenResumed {
            // Shows the result text when one is given, else a default message; the code is
            // ignored.
            f.toastMessage(result ?: "支付失败")
        }
    }
}
