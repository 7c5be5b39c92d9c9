/*
 * Holds one integer, permissionsPopType, which is 0 when not supplied.
 */
package com.cytavel.hitch.business.model.details.model.entity

data class ForceAccessLocationAndRecordInfo(
        val permissionsPopType: Int = 0
)
