/*
 * Holds one audio record entry; as a data class, records with equal fields compare equal.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

data class SoundRecord(var endTime: String = "",
                       var desc: String = "",
                       var orderStatus: Int = 0,
                       var recordStartTime: Long = 0L)
