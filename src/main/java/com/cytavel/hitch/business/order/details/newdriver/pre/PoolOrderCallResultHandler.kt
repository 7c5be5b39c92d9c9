/*
 * Handles the outcome of the allow-call check for a pool order. A non-null check response starts
 * the bind step through a PoolOrderBindResultHandler that carries that response. A null response
 * can at most show the returned description.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreOrderInfoVM

class PoolOrderCallResultHandler(private val activity: HitchDriverPreOrderDetailActivity, private val order: RecommendPoolOrder) :
    Function3<Int, DriverCheckAllowCallResponse?, String, Unit> {

    override fun invoke(code: Int, checkAllowCallRes: DriverCheckAllowCallResponse?, desc: String) {
        when {
            // A non-null response wins whatever the code is, and the bind handler keeps it so it
            // reaches the match step.
            null != checkAllowCallRes -> {
                activity.getOrderInfoViewModel().bindAndCheck(order.journeyId, PoolOrderBindResultHandler(activity, checkAllowCallRes, order))
            }
            // Only codes in the view model's loading-state set show desc. Any other code with a
            // null response is silently ignored.
            code in HitchDriverPreOrderInfoVM.getLoadingStateData() -> {
                activity.showToast(desc)
            }
        }
    }
}
