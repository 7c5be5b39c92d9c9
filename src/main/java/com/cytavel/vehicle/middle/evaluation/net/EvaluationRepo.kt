package com.cytavel.vehicle.middle.evaluation.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object EvaluationRepo {

    /** A repository over the hitch gateway. */
    fun evaluationRepository(): EvaluationRepository = EvaluationRepository(
        FetchManager.getInstance().loadBizType(bizType = BizTypeEnum.HITCH.bizType).create(EvaluationService::class.java)
    )
}
