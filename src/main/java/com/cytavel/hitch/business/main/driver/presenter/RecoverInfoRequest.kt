/*
 * Parses a recover-popup JSON message. When it names a passenger order guid, it asks the
 * repository for a driver payment recovery with recoverType 10; otherwise it returns null without
 * sending a request.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.text.TextUtils
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils

internal suspend fun requestRecoverInfo(msg: String): HiResponse<DriverPaymentRecoverEntity>? {
    val entity: RecoverPopInfoEntity? = JsonUtils.fromJson(msg, RecoverPopInfoEntity::class.java)
    // Unparsable JSON or an empty guid ends here with null.
    if (entity == null ||
        TextUtils.isEmpty(entity.paxOrderGuid)
    ) {
        return null
    }
    return HitchDriverRepo.driverPaymentRecover(
        DriverPaymentRecoverRequest().apply {
            this.paxOrderGuid = entity.paxOrderGuid
            this.recoverType = 10
        }
    )
}
