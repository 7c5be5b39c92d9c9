package com.cytavel.httpdns

object HttpDnsHelper {

    /** The HttpDns account's secret, kept out of the code like the account ids of CytaVelDns. */
    fun getSecretKey(): String = "<HTTPDNS_SECRET_KEY>"
}
