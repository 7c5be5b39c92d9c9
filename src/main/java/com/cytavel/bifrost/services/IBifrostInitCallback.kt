package com.cytavel.bifrost.services

/** Told when the mPaaS container has finished starting, or why it failed. */
interface IBifrostInitCallback {
    fun onInit()
    fun onError(exception: Exception)
}
