@file:JvmName("VehicleUserPositionReqKt")

package com.cytavel.mapcommon.net.model

// 乘客
const val ROLE_TYPE_PAX = 1
// 车主
const val ROLE_TYPE_DRI = 2
