/*
 * Record with a name, numeric status, header and sub-header, a nullable itemStatus list and
 * lightUp.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

data class SecurityOrderEntity(
        var name: String? = "",
        var status: Int = 0,
        var header: String? = "",
        var subHeader: String? = "",
        var itemStatus:List<Int>? = null,
        var lightUp: Int? = 0
)
