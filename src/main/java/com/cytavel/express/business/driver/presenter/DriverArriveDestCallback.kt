package com.cytavel.express.business.driver.presenter

import com.cytavel.express.business.driver.view.ExpressArriveDestDialog

/**
 * Sends the dialog's confirm to showGetOutCarDialog; cancel does nothing.
 */
class DriverArriveDestCallback(val impl: ExpressDriverOrderDetailPresenterImpl) :
    ExpressArriveDestDialog.ArriveDestCallBack {


    override fun clickArriveDest() {
        impl.showGetOutCarDialog()
    }

    override fun clickCancel() {
    }
}
