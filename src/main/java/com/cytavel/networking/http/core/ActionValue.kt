package com.cytavel.networking.http.core

/**
 * The gateway action of a request model; SignConverter writes it into the body's "action" key.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActionValue(val value: String)
