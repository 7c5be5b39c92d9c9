/*
 * Destination coordinates kept as strings that default to "0.0"; this class has no unknown-field
 * annotation.
 */
package com.cytavel.hitch.hybrid.model

import java.io.Serializable

class NavigationParam(
    var lat: String = "0.0",
    var lon: String = "0.0",
    var shortAddress: String = "",
    var coordinateType: String = ""
): Serializable
