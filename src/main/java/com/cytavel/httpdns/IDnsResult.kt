package com.cytavel.httpdns

/** Told of each CytaVelDns lookup: the address it found (null before one is known) and whether it came from the cache. */
interface IDnsResult {
    fun onResult(ip: String?, host: String, fromCache: Boolean)
}
