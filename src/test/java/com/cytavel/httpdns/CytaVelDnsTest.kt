package com.cytavel.httpdns

import com.cytavel.httpdns.dbflow.DataBaseHelper
import com.cytavel.httpdns.dbflow.RegisterHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Lookups through CytaVelDns as the app sets it up (RegisterHelper.init, then the Dns): the first
 * lookup of a host falls back to the system while HttpDns resolves it, a resolved address is
 * cached and kept in the dns database, and later lookups come from the cache.
 */
@RunWith(RobolectricTestRunner::class)
class CytaVelDnsTest {

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun resolvedHostsAreCachedAndStored() {
        val app = RuntimeEnvironment.getApplication()
        RegisterHelper.init(app)
        val results = mutableListOf<Pair<String?, Boolean>>()
        val dns = CytaVelDns(app)
        dns.setResultCallback(object : IDnsResult {
            override fun onResult(ip: String?, host: String, fromCache: Boolean) {
                results.add(ip to fromCache)
            }
        })

        assertFalse(dns.lookup("localhost").isEmpty())
        assertEquals(null to false, results[0])

        waitFor {
            dns.lookup("localhost")
            results.last().first != null
        }
        val ip = results.last().first
        assertFalse(results.last().second)

        dns.lookup("localhost")
        assertEquals(ip to true, results.last())
        waitFor { DataBaseHelper().getCacheMap()["localhost"]?.ipAddress == ip }
    }
}
