/*
 * Carries the parameters needed to start an audio recording for an order, and is Serializable so
 * it can travel as a serialized object; driverOrderGuid may be null, and isAuto is the only
 * mutable field.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import java.io.Serializable

data class StartAudioRecordRequest(val orderGuid: String,
                                   val driverOrderGuid: String?,
                                   val userId: String,
                                   val orderStatus: Int,
                                   val roleType: Int,
                                   var isAuto: Boolean = false) : Serializable
