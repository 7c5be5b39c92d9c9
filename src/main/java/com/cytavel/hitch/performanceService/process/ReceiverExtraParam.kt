/*
 * Serializable holder of a phone-check flag; the pending verification task is excluded from
 * serialization.
 */
package com.cytavel.hitch.performanceService.process

import java.io.Serializable

import kotlinx.coroutines.Deferred

class ReceiverExtraParam : Serializable {
    var needCheckPhone: Boolean = false

    @Transient
    var phoneVerificationTask: Deferred<Boolean>? = null

}
