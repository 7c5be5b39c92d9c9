/*
 * Builds the post-verification callback: it retries receiveOrder with the stored last address, or
 * replays the receive click when none is stored.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.publicbundle.logger.Logger

internal fun HitchDriverOrderDetailPrePresenterImpl.fastVerifyFallback(): () -> Unit = {
    if(lastTakeOrderAddr != null){
        Logger.log("getDriverAuditStatus","receiveOrder")
        receiveOrder(lastTakeOrderAddr)
    }else{
        Logger.log("getDriverAuditStatus","clickReceiveOrder")
        view.clickReceiveOrder()
    }
}
