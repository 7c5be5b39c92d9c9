/*
 * Contract for adding and removing the TCP codes a receiver accepts.
 */
package com.teldatro.cti.receiver

internal interface ICTITcpCode {

    fun addTcpCodes(): Set<Int>

    fun removeTcpCodes(): Set<Int>
}
