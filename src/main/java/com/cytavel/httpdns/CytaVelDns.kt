/*
 * Resolves hostnames for OkHttp through an HttpDns service, with a local cache from BeaconManager
 * in front of it. lookup returns a cached address first and starts an async refresh when that
 * entry has expired. Without a cache entry it asks HttpDns and caches any non-empty answer. When
 * neither source yields an address, or anything throws, the system resolver answers instead. An
 * optional callback is told each address and whether it came from the cache.
 */
package com.cytavel.httpdns

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.HttpDnsService
import com.cytavel.httpdns.cache.BeaconManager
import com.cytavel.httpdns.cache.CacheEntity
import okhttp3.Dns
import java.net.InetAddress

class CytaVelDns(context: Context) : Dns {
    /**
     * Optional listener. Any exception it throws inside lookup is swallowed.
     */
    private var resultCallback: IDnsResult? = null
    /**
     * Although lazy, this is first touched by the init block, so the service is created during
     * construction with the primary account and HttpDnsHelper's key.
     */
    private val dnsService: HttpDnsService by lazy {
        HttpDns.getService(context, primaryAccountId, HttpDnsHelper.getSecretKey())
    }

    val resultCallback2: IDnsResult?
        get() = resultCallback

    fun setResultCallback(callback: IDnsResult?) {
        resultCallback = callback
    }

    init {
        // Turns on cached IPs, HTTPS requests to the resolver, and re-resolution after network
        // changes.
        dnsService.setCachedIPEnabled(true)
        dnsService.setHTTPSRequestEnabled(true)
        dnsService.setPreResolveAfterNetworkChanged(true)
    }

    override fun lookup(hostname: String): List<InetAddress> {
        try {
            BeaconManager.getOrCreateInstance().apply {
                //优先读缓存
                val cacheIp: CacheEntity? = getEntity(hostname)
                if (cacheIp != null) {
                    Log.i("lookup", "cacheIp:$cacheIp")
                    // An expired entry is still returned on this call. The return value of the
                    // async request is not used here.
                    if (cacheIp.isExpired()) {
                        dnsService.getIpByHostAsync(hostname)
                    }
                    // Wrapped so that a throwing callback cannot abort the lookup.
                    try {
                        resultCallback?.onResult(cacheIp.ipAddress, hostname, true)
                    } catch (ignored: Exception) {
                    }
                    // For an IP literal, getAllByName parses the address rather than querying a
                    // name service.
                    return InetAddress.getAllByName(cacheIp.ipAddress).toList()
                } else {
                    // The result may be null or empty. The callback receives it either way,
                    // flagged false.
                    val dnsIp = dnsService.getIpByHostAsync(hostname)
                    try {
                        resultCallback?.onResult(dnsIp, hostname, false)
                    } catch (ignored: java.lang.Exception) {
                    }
                    // Only a non-empty address is cached and returned. Null or empty falls through
                    // to the system resolver.
                    if (!dnsIp.isNullOrEmpty()) {
                        Log.i("lookup", "hostName:$hostname dnsIp:$dnsIp")
                        //写入缓存
                        putIpAddress(hostname, dnsIp)
                        return InetAddress.getAllByName(dnsIp).toList()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Exceptions from BeaconManager, the service or getAllByName all land here. For
            // example, an uncached host that HttpDns answers with "" is resolved by Dns.SYSTEM
            // below.
            e.printStackTrace()
        }

        return Dns.SYSTEM.lookup(hostname)
    }

    companion object {
        const val primaryAccountId = "<HTTPDNS_ACCOUNT_ID>"

        const val secondaryAccountId = "<HTTPDNS_SECONDARY_ACCOUNT_ID>"
        /**
         * 需要提前解析的URL地址
         *
         * @param hosts url地址
         * @param context  上下文对象
         */
        fun configurePreResolveHosts(hosts: ArrayList<String>, context: Context) {
            // Pre-resolution is set up only when DnsFilter allows HttpDns for this context.
            if (DnsFilter().shouldUseHttpDns(context)) {
                // Uses the same primary account and key as the instance's lazily created service.
                val heDns = HttpDns.getService(context, CytaVelDns.primaryAccountId, HttpDnsHelper.getSecretKey())
                heDns.setPreResolveHosts(hosts)
            }
        }
    }
}
