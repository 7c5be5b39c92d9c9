/*
 * Returns HitchPassengerRepo's passenger page-info response unchanged. Its data type is nullable,
 * so callers must handle a null page.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.networking.http.core.HiResponse

internal suspend fun loadSelfAvatarPassenger(): HiResponse<HitchPassengerPageInfo?> {
    return HitchPassengerRepo.getPassengerPageInfo()
}
