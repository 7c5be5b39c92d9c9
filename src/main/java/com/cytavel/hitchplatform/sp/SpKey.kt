/*
 * Marks an accessor with its key template, whose {name} placeholders are filled from @SpParam
 * arguments.
 */
package com.cytavel.hitchplatform.sp

/**
 * SpKey : key的定义 <br/>
 */
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.PROPERTY_GETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpKey(val isUserKey: Boolean = false, val key: String)
