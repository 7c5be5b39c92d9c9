package com.cytavel.platform.balance.model.response

import java.io.Serializable

/**
 * One choice of the bill filter (a pay channel or a pay type): the code the bill query takes and
 * the name shown.
 */
class BillQueryCondition : Serializable {
    var code: String? = null
    var name: String? = null
}
