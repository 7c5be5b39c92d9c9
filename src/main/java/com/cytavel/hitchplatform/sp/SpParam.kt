package com.cytavel.hitchplatform.sp

/**
 * SpParam : key的占位符，替换 key 中的 {name} <br/>
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpParam(val name: String)
