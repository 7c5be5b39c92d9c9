/*
 * Default code set for TCPEventReceiver: adds code 9999 and removes none.
 */
package com.teldatro.cti.receiver

import com.sankuai.waimai.router.annotation.RouterProvider
import kotlin.jvm.JvmStatic

internal object DefaultCTITcpCode : ICTITcpCode {
    /**
     * Hands the router's service loader this single object instead of a new instance.
     */
    @JvmStatic
    @RouterProvider
    fun provider(): DefaultCTITcpCode {
        return DefaultCTITcpCode
    }

    override fun addTcpCodes(): Set<Int> {
        return setOf(9999)
    }

    override fun removeTcpCodes(): Set<Int> {
        return emptySet()
    }
}
