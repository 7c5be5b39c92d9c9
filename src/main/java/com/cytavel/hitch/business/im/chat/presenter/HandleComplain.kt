package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo

internal suspend fun HitchChatPresenterImpl.handleComplain(complain: ComplainTagInfo) {
    // role 2 complains with the passenger order guid, any other role with the driver one
    val response = if (role != 2) {
        // Non-2 roles send type 1 with the driver order guid, and the other user goes in the sixth argument.
        HitchCommonRepo.confirmComplain(
            complain.index.toString(),
            1,
            null,
            driverOrderGuid,
            null,
            oppositeUserId,
            this
        )
    } else {
        // Role 2 sends type 2 with the passenger order guid, and the other user goes in the fifth argument.
        HitchCommonRepo.confirmComplain(
            complain.index.toString(),
            2,
            paxOrderId,
            null,
            oppositeUserId,
            null,
            this
        )
    }
    // The loading goes either way; on failure nothing more is shown here.
    view.hideLoading()
    if (response.isSuccess) {
        view.showMessage(getString(R.string.hitch_complain_success))
    }
}
