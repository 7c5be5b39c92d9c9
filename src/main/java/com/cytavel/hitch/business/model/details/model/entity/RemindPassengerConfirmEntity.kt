/*
 * Holds the result of a passenger-confirmation reminder: the result type, the toast text and an
 * optional popup. Every field is nullable, so callers must handle missing values.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RemindPassengerConfirmEntity {

    var remindResultType: Int? = null //0 非限频1 限频
    var remindToast: String? = null
    var prohibitPopup: ProhibitPopup? = null

    /**
     * Has no ignoreUnknown annotation of its own; only the outer class has one.
     */
    class ProhibitPopup {
        var hintTitle: String? = null
        var hintConfirm: String? = null
        var hintCancel: String? = null

    }

}
