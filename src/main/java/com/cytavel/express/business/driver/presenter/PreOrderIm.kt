/*
 * Checks the driver's receive privilege for a passenger order. On success it opens IM chat. Code
 * 411 shows low-finish tips only when a message exists. Any other failure shows the error.
 */
package com.cytavel.express.business.driver.presenter

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

internal suspend fun ExpressDriverOrderDetailPresenterImpl.preOrderIm(paxOrderId: String) {
    val response =  HitchDriverRepo.checkReceivePrivilege(paxOrderId)

    // Loading is hidden before the branches, so every outcome clears it.
    view.hideLoading()

    if(response.isSuccess()) {
        openImChat()
    } else if(response.code == 411){
        response.msg?.let {
            showLowFinishOrderTips(it, 2, paxOrderId)
        }
    } else {
        view.showError(response.msg)
    }
}
