package com.cytavel.hiubt.utils

import java.net.Inet4Address
import java.net.NetworkInterface

/** The device's public (not loopback, link-local or private) IPv4 address, or null when it has none. */
object WANIPHelper {

    @JvmStatic
    fun getWanIp(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress && !it.isLinkLocalAddress && !it.isSiteLocalAddress }
            ?.hostAddress
    } catch (e: Exception) {
        null
    }
}
