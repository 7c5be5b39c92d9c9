/*
 * Returns the driver page-info response from HitchDriverRepo unchanged, so success and error
 * handling fall to the caller.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse

internal suspend fun loadSelfAvatarDriver(): HiResponse<HitchDriverPageInfo> {
    return HitchDriverRepo.getDriverPageInfo()
}
