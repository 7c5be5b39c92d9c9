/*
 * Decides whether HttpDns resolution is used; returns true for any context.
 */
package com.cytavel.httpdns

import android.content.Context

class DnsFilter {
    fun shouldUseHttpDns(context: Context): Boolean {
        val packageName = context.packageName
        //全部使用HttpDns
        return true
    }
}
