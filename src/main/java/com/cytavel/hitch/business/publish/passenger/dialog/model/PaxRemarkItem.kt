/*
 * Serializable holder for one group of remarks, where every field is nullable, so readers must
 * handle absent values.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

data class PaxRemarkItem(val weight: Int?,
                         val commentDesc: String?,
                         val singleOption: Boolean?,
                         val comments: List<String>?,
                         val commentList: List<PaxRemarkItemDetail>?) : Serializable {
}
