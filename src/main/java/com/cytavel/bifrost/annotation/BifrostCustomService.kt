package com.cytavel.bifrost.annotation

/** Registers an embed view class under the embed type that tiny-app pages ask for. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BifrostCustomService(val type: String)
