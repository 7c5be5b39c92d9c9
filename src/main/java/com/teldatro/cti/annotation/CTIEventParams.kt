package com.teldatro.cti.annotation

/**
 * Names the key of the function event's params that a CTI method parameter is filled from.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventParams(val alias: String = "")
