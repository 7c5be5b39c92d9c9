@file:JvmName("HitchDriverOrderDetailModelKt")

package com.cytavel.maphitch.model

/**
 * 地图风格
 */
// 普通风格
const val MAP_STYLE_NORMAL = 1

// 凹包风格
const val MAP_STYLE_PACK = 2

// 正常模式
const val MAP_DRIVER_NORMAL_MODE = 0

// 软导航模式
const val MAP_DRIVER_SOFT_NAVI_MODE = 1

// 导航模式
const val MAP_DRIVER_NAVI_MODE = 2
