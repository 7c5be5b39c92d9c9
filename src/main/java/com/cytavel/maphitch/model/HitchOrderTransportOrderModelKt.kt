/*
 * Java code reaches these transportType codes as static fields of HitchOrderTransportOrderModelKt.
 */
@file:JvmName("HitchOrderTransportOrderModelKt")

package com.cytavel.maphitch.model

/**
 * 0：上车
 * 1：下车
 */
const val HITCH_TRANSPORT_TYPE_ON = 0

const val HITCH_TRANSPORT_TYPE_OFF = 1
