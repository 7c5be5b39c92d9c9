package com.teldatro.cti.annotation

/**
 * Marks a public method that a CTI function event calls; the event's functionName is this alias.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventMethod(val alias: String)
