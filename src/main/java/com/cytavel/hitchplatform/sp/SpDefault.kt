package com.cytavel.hitchplatform.sp

/**
 * SpDefault : 默认值 <br/>
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpDefault
