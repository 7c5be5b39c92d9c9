/*
 * Serializable mutable record of the strings x, y, z, acc and t; acc defaults to "-1".
 */
package com.cytavel.mapbundle

import java.io.Serializable

data class DeviceSensorModel(
    var x: String = "",
    var y: String = "",
    var z: String = "",
    var acc: String = "-1",
    var t: String = ""
) : Serializable
