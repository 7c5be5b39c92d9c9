package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/** The A/B SDK for Flutter pages: an experiment's version, served as for native callers. */
@SparrowService("galileosdk")
class AbTestSparrowService : BaseSparrowService() {

    /** params: experimentId, defaultVersionId, defaultArgs (a map, optional). */
    @SparrowMethod("getAbTestResult")
    fun getAbTestResult(serviceEntity: ServiceEntity) {
        val params = serviceEntity.params
        @Suppress("UNCHECKED_CAST")
        val result = CytaVelAbTest.getInstance().getAbTestResult(
            serviceEntity.applicationContext,
            params["experimentId"]?.toString() ?: "",
            params["defaultVersionId"]?.toString() ?: "",
            params["defaultArgs"] as? Map<String, String>
        )
        serviceEntity.callback.onCallback(
            mapOf(
                "experimentId" to result.experimentId,
                "versionId" to result.versionID,
                "versionArgs" to result.versionArgs,
                "type" to result.type,
                "errorCode" to result.errorInfo?.getCode()
            )
        )
    }
}
