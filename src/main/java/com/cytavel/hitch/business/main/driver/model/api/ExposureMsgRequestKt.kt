/*
 * Status constants for ExposureMsgRequest.status. JvmName keeps the Java class name
 * ExposureMsgRequestKt rather than ExposureMsgRequestKtKt.
 */
@file:JvmName("ExposureMsgRequestKt")

package com.cytavel.hitch.business.main.driver.model.api

const val EXPOSURE_STATUS_NORMAL = 0

const val EXPOSURE_STATUS_REMOVE = 1
