/*
 * Holds a mutable bizType and pageId pair, both defaulting to empty strings, as a
 * Java-serializable data class.
 */
package com.cytavel.vehicle.event

import java.io.Serializable

data class UBTParam(
    var bizType: String = "",
    var pageId: String = ""
): Serializable
