/*
 * Status values for exposure reports: 0 shown normally, 1 closed by user.
 */
@file:JvmName("ExposureMsgRequestKt")

package com.cytavel.vehicle.http.model

const val EXPOSURE_STATUS_NORMAL = 0 //0正常露出
const val EXPOSURE_STATUS_REMOVE = 1 //1用户已删除关闭
