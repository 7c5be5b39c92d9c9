package com.cytavel.httpdns.dbflow

import com.raizlabs.android.dbflow.annotation.Database

/** The database ("dns.db") that keeps the host cache's DnsTable. */
@Database(name = DnsDataBase.NAME, version = DnsDataBase.VERSION)
object DnsDataBase {
    const val NAME = "dns"
    const val VERSION = 1
}
