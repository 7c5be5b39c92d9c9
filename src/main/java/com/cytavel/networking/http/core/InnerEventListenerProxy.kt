package com.cytavel.networking.http.core

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * The one EventListener of Fetch's clients: hands each event on to the listeners added through
 * Fetch.addEventListener.
 */
internal class InnerEventListenerProxy : EventListener() {
    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun add(listener: EventListener) {
        listeners.add(listener)
    }

    /** Removes one registration of listener. */
    fun remove(listener: EventListener) {
        listeners.remove(listener)
    }

    /** Removes every registration of listener. */
    fun unregister(listener: EventListener) {
        listeners.removeAll { it == listener }
    }

    override fun callStart(call: Call) = listeners.forEach { it.callStart(call) }
    override fun dnsStart(call: Call, domainName: String) = listeners.forEach { it.dnsStart(call, domainName) }
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
        listeners.forEach { it.dnsEnd(call, domainName, inetAddressList) }
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        listeners.forEach { it.connectStart(call, inetSocketAddress, proxy) }
    override fun secureConnectStart(call: Call) = listeners.forEach { it.secureConnectStart(call) }
    override fun secureConnectEnd(call: Call, handshake: Handshake?) = listeners.forEach { it.secureConnectEnd(call, handshake) }
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
        listeners.forEach { it.connectEnd(call, inetSocketAddress, proxy, protocol) }
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
        listeners.forEach { it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe) }
    override fun connectionAcquired(call: Call, connection: Connection) = listeners.forEach { it.connectionAcquired(call, connection) }
    override fun connectionReleased(call: Call, connection: Connection) = listeners.forEach { it.connectionReleased(call, connection) }
    override fun requestHeadersStart(call: Call) = listeners.forEach { it.requestHeadersStart(call) }
    override fun requestHeadersEnd(call: Call, request: Request) = listeners.forEach { it.requestHeadersEnd(call, request) }
    override fun requestBodyStart(call: Call) = listeners.forEach { it.requestBodyStart(call) }
    override fun requestBodyEnd(call: Call, byteCount: Long) = listeners.forEach { it.requestBodyEnd(call, byteCount) }
    override fun requestFailed(call: Call, ioe: IOException) = listeners.forEach { it.requestFailed(call, ioe) }
    override fun responseHeadersStart(call: Call) = listeners.forEach { it.responseHeadersStart(call) }
    override fun responseHeadersEnd(call: Call, response: Response) = listeners.forEach { it.responseHeadersEnd(call, response) }
    override fun responseBodyStart(call: Call) = listeners.forEach { it.responseBodyStart(call) }
    override fun responseBodyEnd(call: Call, byteCount: Long) = listeners.forEach { it.responseBodyEnd(call, byteCount) }
    override fun responseFailed(call: Call, ioe: IOException) = listeners.forEach { it.responseFailed(call, ioe) }
    override fun callEnd(call: Call) = listeners.forEach { it.callEnd(call) }
    override fun callFailed(call: Call, ioe: IOException) = listeners.forEach { it.callFailed(call, ioe) }
}
