/*
 * Names the storage key template; isUserKey appends the current user id to it.
 */
package com.cytavel.vehicleplatform.sp

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.PROPERTY_GETTER
)
internal annotation class SpKey(val key: String, val isUserKey: Boolean = false)
