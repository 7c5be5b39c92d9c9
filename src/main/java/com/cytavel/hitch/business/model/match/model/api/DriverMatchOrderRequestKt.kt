/*
 * Top-level constants compiled into the Java class DriverMatchOrderRequestKt;
 * SKIP_SOURCE_TYPE_HITCH is the skipSourceType default in both journey-list requests.
 */
@file:JvmName("DriverMatchOrderRequestKt")

package com.cytavel.hitch.business.model.match.model.api

const val REQUEST_SOURCE_DRIVER_HOME_PAGE = 0

const val REQUEST_SOURCE_DRIVER_SEEK_ORDER = 1

const val SKIP_SOURCE_TYPE_HITCH = 0

const val SKIP_SOURCE_TYPE_TAXI = 1

const val USE_INTERFACE_V1 = 1

const val USE_INTERFACE_V2 = 2
