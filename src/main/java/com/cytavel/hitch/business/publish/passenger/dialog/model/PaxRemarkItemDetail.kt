/*
 * Serializable remark entry whose defaults allow construction with no arguments.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

data class PaxRemarkItemDetail(val commentId: Int = -1,
                               val content: String = "") : Serializable
