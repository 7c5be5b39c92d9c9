/*
 * Serializable mutable record of the strings v, t and acc; acc defaults to "-1".
 */
package com.cytavel.mapbundle

import java.io.Serializable

data class DeviceSensorHeightModel(
    var v: String = "",
    var t: String = "",
    var acc: String = "-1"
) : Serializable
