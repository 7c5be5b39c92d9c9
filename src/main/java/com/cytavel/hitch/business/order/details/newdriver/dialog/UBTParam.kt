/*
 * Serializable holder of two identifier strings, so it fits in a Bundle.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import java.io.Serializable

data class UBTParam(val pax_guid: String,
                    val driv_guid: String): Serializable
