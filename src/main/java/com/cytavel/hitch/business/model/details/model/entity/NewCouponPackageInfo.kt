/*
 * Serializable holder of alert and card data maps with their URLs; every field defaults to null.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class NewCouponPackageInfo : Serializable {
    var dslDetailAlertData: Map<String, Any>? = null
    var dslDetailAlertUrl: String? = null
    var dslCardData: HashMap<String, Any>? = null
    var dslCardUrl: String? = null
}
