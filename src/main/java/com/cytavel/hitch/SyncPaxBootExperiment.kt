/*
 * Fetches the passenger boot experiment flags for the current user and caches them in the hitch
 * config preferences.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxBootExperimentRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

suspend fun syncPaxBootExperiment() {
    // Stops without sending a request when the id is null or empty.
    val userNewId = loadUserNewId()?.ifEmpty { return } ?: return
    val param = HitchPaxBootExperimentRequest().apply{
        this.userNewId = userNewId
    }
    val result = HitchPassengerRepo.syncPaxBootExperiment(param)
    // A failed call or missing data leaves the previously cached flags unchanged.
    result.takeIf { it.isSuccess }
        ?.data
        ?.let {
            HitchSp.hitchConfig.paxValuatePageAb = it.valuatePageAb
            HitchSp.hitchConfig.paxValuatePageAbTimeComponent = it.timeComponentAb
        }
}
