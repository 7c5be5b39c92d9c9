package com.cytavel.router

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriResult

/**
 * Hands a request on (onNext), ends it with a code (onComplete), or stops it (onInterrupt, which
 * ends it as refused).
 */
class HelloUriCallback(private val callback: UriCallback) : UriCallback {

    override fun onNext() = callback.onNext()

    override fun onComplete(resultCode: Int) = callback.onComplete(resultCode)

    fun onInterrupt() = callback.onComplete(UriResult.CODE_FORBIDDEN)
}
