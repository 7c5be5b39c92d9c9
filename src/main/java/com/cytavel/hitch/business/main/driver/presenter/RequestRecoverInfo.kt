/*
 * Parses a JSON message into RecoverPopInfoEntity and requests a driver payment recover with
 * recoverType 10 for its paxOrderGuid. It returns null when parsing gives null or the guid is
 * empty, and otherwise returns the repo's response.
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
    val respData = JsonUtils.fromJson(msg, RecoverPopInfoEntity::class.java)
        ?.takeIf { !TextUtils.isEmpty(it.paxOrderGuid) } ?: return null

    return HitchDriverRepo.driverPaymentRecover(
        DriverPaymentRecoverRequest().also {
            it.paxOrderGuid = respData.paxOrderGuid
            it.recoverType = 10
        }
    )
}
