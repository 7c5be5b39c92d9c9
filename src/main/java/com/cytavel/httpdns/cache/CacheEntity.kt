/*
 * Represents one host's cached IP with an absolute expiry time, the per-host lifetime used to
 * reset it, and a flag allowing a grace period after expiry. updateIpAddress restarts the clock,
 * toJson and loadFromJson round-trip the fields under matching keys, and equality and hashing
 * compare only host and IP.
 */
package com.cytavel.httpdns.cache

import org.json.JSONObject

class CacheEntity constructor(val host: String, ipAddress: String? = null) {

    var ipAddress: String? = ipAddress
        private set

    private var cacheTime: Long = 0
    /**
     * Absolute epoch millis, 0 until updateIpAddress, so a fresh entity counts as expired.
     */
    var expiredTime: Long = 0
    var useExpired: Boolean = false

    public val isInvalid: Boolean
        get() = if (useExpired) isStale() else isExpired()

    public fun isExpired(): Boolean = expiredTime <= System.currentTimeMillis()

    private fun isStale(): Boolean = expiredTime + BeaconConfig.defaultExpireMillis  <= System.currentTimeMillis()

    private fun resetExpiredTime(){
        expiredTime = System.currentTimeMillis() + cacheTime
    }

    companion object {
        fun createEntity(host: String): CacheEntity {
            val entity = CacheEntity(host)
            entity.cacheTime = BeaconConfig.getHostTtl(host)
            entity.useExpired = BeaconConfig.enabled
            return entity
        }
    }

    /**
     * Goes through the plain constructor, so the copy has zero cacheTime and expiredTime and
     * counts as expired.
     */
    public fun copyWith(host: String = this.host, ipAddress: String? = this.ipAddress): CacheEntity {
        return CacheEntity(host, ipAddress)
    }

    public fun updateIpAddress(ipAddress: String) {
        this.ipAddress = ipAddress
        this.resetExpiredTime()
    }

    fun loadFromJson(jsonObject: JSONObject){
        cacheTime = jsonObject.optLong("cacheTime")
        useExpired = jsonObject.optBoolean("isUseExpired")
        expiredTime = jsonObject.optLong("expiredTime")
        // A null IP is left out by toJson, so it comes back here as an empty string; host is not
        // read and comes from the constructor.
        ipAddress = jsonObject.optString("ipAddress")
    }

    public override fun hashCode(): Int {
        return 31 * host.hashCode() + (ipAddress?.hashCode()?:0)
    }

    public fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("host", host)
            jsonObject.put("cacheTime", cacheTime)
            jsonObject.put("expiredTime", expiredTime)
            jsonObject.put("isUseExpired", useExpired)
            jsonObject.put("ipAddress", ipAddress)
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is CacheEntity && ((host == other.host) && (ipAddress == other.ipAddress))
    }

    fun getHostName(): String{
        return host
    }

    override fun toString(): String {
        return "CacheEntity(host=$host, ipAddress=$ipAddress)"
    }


}
