/*
 * Holds audit text and an audit URL for a successful withdrawal; both are nullable.
 */
package com.cytavel.userbundle.business.cash.model

data class WithdrawSuccessInfo (
    val auditInfo:String? = "",
    val auditURL:String? = ""
)
