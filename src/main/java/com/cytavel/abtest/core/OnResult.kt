package com.cytavel.abtest.core

/** A callback with the data of an answer, null when there was none. */
interface OnResult<T> {
    fun onResult(data: T?)
}
