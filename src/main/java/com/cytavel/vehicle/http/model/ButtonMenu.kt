/*
 * Serializable button entry pairing a target url with its display text.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class ButtonMenu(
    var url: String = "",
    var showData: String = ""
) : Serializable
