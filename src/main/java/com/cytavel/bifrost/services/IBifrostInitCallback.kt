package com.cytavel.bifrost.services

/** Told when the mPaaS container has finished starting: whether it succeeded, and why not. */
interface IBifrostInitCallback {
    fun initFinish(success: Boolean, msg: String)
}
