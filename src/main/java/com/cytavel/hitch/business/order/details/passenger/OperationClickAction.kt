/*
 * Forwards a view click to the operation's clickCallback; a null callback makes the click do
 * nothing.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.order.details.passenger.view.OperationView

/**
 * 点击事件
 */
internal class OperationClickAction(
    private val op: OperationView.Operation
) : (View) -> Unit {

    override fun invoke(view: View) {
        op.clickCallback?.invoke(view)
    }
}
