/*
 * A function object that shows the pax difference dialog through the confirm activity's fragment
 * manager, with fixed texts.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxDifferenceDialog

internal class ShowPaxDifferenceDialogAction(
    private val activity: HitchOrderDetailPassengerConfirmActivity
) : () -> Unit {

    override fun invoke() {
        // Both texts are hard-coded as Unicode-escaped literals, so changing the wording means
        // editing these strings; invoking needs the activity's fragment manager to be usable.
        HitchPaxDifferenceDialog.showDialog(
            activity.supportFragmentManager,
            "\u5f85\u652f\u4ed8\u5dee\u4ef7\u8bf4\u660e",
            "\u9996\u6b21\u652f\u4ed8\u8ba2\u5355\u8d39\u7528\u540e\uff0c\u63a5\u5355\u65f6\u7531\u4e8e\u5b9e\u9645\u8d39\u7528\u9ad8\u4e8e\u5df2\u652f\u4ed8\u8d39\u7528\uff0c\u9700\u8981\u652f\u4ed8\u5dee\u4ef7\u540e\u65b9\u53ef\u51fa\u884c\u3002"
        )
    }
}
