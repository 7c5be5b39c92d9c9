/*
 * Lets the dialog's bottom button finish acceptance through the same receiverOrder call that the
 * no-dialog path uses.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.business.driver.dialog.ExpressSecondConfirmDialog

internal class ReceiveOrderConfirmCallback(private val view: ExpressDriverOrderPreView) : ExpressSecondConfirmDialog.ExpressSecondConfirmCallback {
    override fun clickBottomButton() {
        view.receiverOrder()
    }
}
