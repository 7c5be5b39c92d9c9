package com.cytavel.hitchplatform.sp

/**
 * SpValue : 需要存储SP的值 <br/>
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpValue
