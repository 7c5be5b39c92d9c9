/*
 * Holds the list of cancel reasons with a retain count, refund message and title, and ignores
 * unknown JSON fields.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
data class CancelReasons(
    var list: ArrayList<CancleReason> = ArrayList(),
    var retainTimes: Int = 0,
    var refundMsg: String = "",
    var cancelReasonTitle: String = ""
)
