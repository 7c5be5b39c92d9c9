/*
 * Cancel-apply dialog record for one journey; unknown JSON keys are ignored when it is read.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * <p>
 * 描述: 取消订单申请的dialog
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderCancelApplyDialogInfo
constructor(
        var journeyGuid: String = "",
        var dialogShowTime: Int = 0) {

    // Equality and hash depend on journeyGuid only
    override fun equals(other: Any?): Boolean {
        // Any other type casts to null, and a non-null journeyGuid never equals null, so the
        // result is then false.
        return journeyGuid == (other as? OrderCancelApplyDialogInfo)?.journeyGuid
    }

    override fun hashCode(): Int {
        return journeyGuid.hashCode()
    }
}
