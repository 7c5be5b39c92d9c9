/*
 * Marks the parameter holding the value a storage write stores.
 */
package com.cytavel.vehicleplatform.sp

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
internal annotation class SpValue
