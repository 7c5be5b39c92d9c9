/*
 * Serializable typed extension data holding a background image string.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class MsgExtend(
    //背景图
    var backGround: String = ""
) : Serializable
