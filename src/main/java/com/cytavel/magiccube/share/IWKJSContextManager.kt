/*
 * A contract for handing out a QuickJS JSContext and taking one back once the caller is done with
 * it.
 */
package com.cytavel.magiccube.share

import com.quickjs.JSContext

interface IWKJSContextManager {

    fun getJSContext(): JSContext

    fun releaseContext(jsContext: JSContext)
}
