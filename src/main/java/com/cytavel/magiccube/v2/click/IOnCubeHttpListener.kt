/*
 * Request callbacks: one receives updated data as a mutable map, the other a response adapter. The
 * open wrapper ignores both.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.net.IResponseAdapter

/**
 * 营销请求回调
 */
interface IOnCubeHttpListener {

    fun onDataUpdated(data: HashMap<String, Any?>)

    fun onResponse(adapter: IResponseAdapter)

    open class OnCubeHttpListenerWrapper : IOnCubeHttpListener {
        override fun onDataUpdated(data: HashMap<String, Any?>) {

        }

        override fun onResponse(adapter: IResponseAdapter) {

        }
    }
}
