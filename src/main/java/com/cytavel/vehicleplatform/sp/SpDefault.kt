/*
 * Marks the parameter passed to storage reads as the default value.
 */
package com.cytavel.vehicleplatform.sp

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
internal annotation class SpDefault
