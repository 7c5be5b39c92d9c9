/*
 * Marks a parameter whose value replaces {name} in the key template.
 */
package com.cytavel.vehicleplatform.sp

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
internal annotation class SpParam(val name: String)
