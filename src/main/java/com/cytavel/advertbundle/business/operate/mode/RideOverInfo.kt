/*
 * Serializable OperationIcon model holding an icon id, position picture URL and a closable flag
 * that defaults to false.
 */
package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

data class RideOverInfo(
    var iconId: Int = 0,
    var posPicUrl: String? = null,
    var canClose: Boolean = false
) : OperationIcon(),Serializable
