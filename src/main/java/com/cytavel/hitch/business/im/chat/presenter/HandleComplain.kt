package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo

internal suspend fun HitchChatPresenterImpl.handleComplain(complain: ComplainTagInfo) {
    // role 2 complains with the passenger order guid, any other role with the driver one
    val response = if (getRole() != 2) {
        // Non-2 roles send type 1 with senderGuid, and imGuid goes in the sixth argument.
        HitchCommonRepo.confirmComplain(
            complain.index.toString(),
            1,
            null,
            senderGuid,
            null,
            imGuid,
            this
        )
    } else {
        // Role 2 sends type 2 with passengerOrderGuid, and imGuid goes in the fifth argument.
        HitchCommonRepo.confirmComplain(
            complain.index.toString(),
            2,
            passengerOrderGuid,
            null,
            imGuid,
            null,
            this
        )
    }
    // On failure nothing is shown here.
    if (response.isSuccess) {
        view.hideLoading()
        view.showMessage(getResString(R.string.hitch_complain_success))
    }
}
