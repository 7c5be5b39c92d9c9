/*
 * Extension functions that fetch one or all registered implementations of type T from the
 * ServiceManager singleton, with Java Class and Kotlin KClass receivers.
 */
package com.ss.android.ugc.aweme.framework.services

import kotlin.reflect.KClass

/**
 * The lookup uses the reified T, so the receiver object itself is never read.
 */
inline fun <reified T> Class<T>.getService(): T? = ServiceManager.getInstance().get(T::class.java)

inline fun <reified T> Class<T>.getServices(): MutableSet<T> = ServiceManager.getInstance().getAll(T::class.java)

inline fun <reified T : Any> KClass<T>.getService(): T? = ServiceManager.getInstance().get(T::class.java)

inline fun <reified T: Any> KClass<T>.getServices(): MutableSet<T> = ServiceManager.getInstance().getAll(T::class.java)
