package com.cytavel.biztoolkit.pay.payAfterUser.model

/** How signing up for pay-after-ride ended. */
data class SignStatus(val isFailed: Boolean)
