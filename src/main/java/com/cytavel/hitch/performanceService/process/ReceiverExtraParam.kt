package com.cytavel.hitch.performanceService.process

import java.io.Serializable

import kotlinx.coroutines.Deferred

class ReceiverExtraParam : Serializable {
    var needCheckPhone: Boolean = false

    var phoneVerificationTask: Deferred<Boolean>? = null

}
