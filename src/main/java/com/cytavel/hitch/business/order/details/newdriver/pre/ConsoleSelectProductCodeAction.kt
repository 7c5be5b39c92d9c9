/*
 * Passes a product-code selection and its list position to the console view model as an
 * UpdateSelectProductCode action.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction

class ConsoleSelectProductCodeAction internal constructor(private val activity: HitchDriverPreOrderDetailActivity) : Function2<Int, Int, Unit> {
    override fun invoke(productCode: Int, position: Int) {
        activity.getConsoleVM().dispatch(HitchDriverPreUIAction.UpdateSelectProductCode(productCode, position))
    }
}
