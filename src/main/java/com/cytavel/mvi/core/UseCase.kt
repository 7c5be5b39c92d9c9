/*
 * Lets callers get a Result from execute: any Exception thrown by compute becomes a failure
 * instead of propagating.
 */
package com.cytavel.mvi.core

abstract class UseCase<P, R> {
    fun execute(parameter: P): Result<R> {
        return try {
            Result.success(compute(parameter))
        } catch (throwable: Exception) {
            Result.failure(throwable)
        }
    }

    @Throws(RuntimeException::class)
    protected abstract fun compute(parameter: P): R
}
