/*
 * Icon and content pair; both default to empty strings but accept null.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

data class SecurityCenterTip(
        var icon: String? = "",
        var content: String? = "")
