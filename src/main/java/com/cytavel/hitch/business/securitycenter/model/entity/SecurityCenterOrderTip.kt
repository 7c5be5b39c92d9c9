/*
 * Icon and message pair; both default to empty strings but accept null.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

data class SecurityCenterOrderTip(
        var icon: String? = "",
        var msg: String? = ""
)
