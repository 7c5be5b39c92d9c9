package com.teldatro.cti.annotation

/**
 * Names a class as a CTI event target; events address it by this alias (AnnotationUtils reads it,
 * falling back to the class name).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventTarget(val alias: String = "")
