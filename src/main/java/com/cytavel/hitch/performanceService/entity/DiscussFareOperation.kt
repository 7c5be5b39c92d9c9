/*
 * Runs the fare-negotiation operation by first starting a LocationAddrOperation on the same
 * context with needRetry set, then taking the first component of its result data.
 */
package com.cytavel.hitch.performanceService.entity

import com.cytavel.hitch.business.model.driver.HitchDriverLaunchBargainResponse
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.aac.Resource

class DiscussFareOperation(override var param: DiscussFareParam) : IBaseAtomicService<HiResponse<HitchDriverLaunchBargainResponse>, DiscussFareParam> {
    override fun execute(callback: (Resource<HiResponse<HitchDriverLaunchBargainResponse>>) -> Unit) {
        LocationAddrOperation(LocationAddrServiceParam(param.context).apply {
            needRetry = true
        }).execute {
            // Takes only the first of three destructured components; when data is null, the lambda
            // returns early without taking anything.
            val (addr, _, _) = it.data ?: return@execute
        }
    }

}
