package com.cytavel.bifrost.annotation

/** Registers a BaseBiFrostPlugin under the bridge "module" name it answers. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BifrostService(val name: String)
