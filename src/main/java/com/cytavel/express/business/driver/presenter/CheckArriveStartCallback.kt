package com.cytavel.express.business.driver.presenter

import com.cytavel.express.business.driver.view.ExpressArriveStartDialog

/**
 * Sends the dialog's confirm to arrivePaxStartPlace; cancel does nothing.
 */
class CheckArriveStartCallback(val impl: ExpressDriverOrderDetailPresenterImpl) :
    ExpressArriveStartDialog.ArriveDestCallBack {


    override fun clickArriveDest() {
        impl.arrivePaxStartPlace()
    }

    override fun clickCancel() {
    }
}
