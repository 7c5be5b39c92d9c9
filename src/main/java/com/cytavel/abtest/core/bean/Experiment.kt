package com.cytavel.abtest.core.bean

/**
 * One experiment as the A/B backend hands it out and ExperimentStorage keeps it. timeout < 0 means
 * the backend set none; timeToLive <= 0 means the cached version never expires on its own.
 */
class Experiment(
    var experimentId: String = "",
    var versionId: String = "",
    var versionArgs: Map<String, String>? = null,
    var resultType: String? = null,
    var timeout: Long = -1L
) {
    var experimentName: String? = null
    var versionName: String? = null
    var timeToLive: Long = 0L
    var configVersion: String = ""
    var localCacheTime: Long = 0L
    var endTime: Long = 0L
    var experimentStatus: Int = 0
    var stageId: Int = 0
    var splitKey: String = ""
    var cacheExpireTime: String? = null
    var ubtResultType: String? = null
    var endAppVersion: String? = null
    var splitKeyType: String? = null
    var isMetrics: Boolean? = null
    var isSync: Boolean? = null

    /** The cache expires timeToLive after it was stored; with no timeToLive it has no expiry. */
    fun fixCacheExpireTime() {
        cacheExpireTime = if (timeToLive > 0) (localCacheTime + timeToLive).toString() else null
    }

    /** Past the cache's expiry, or past the experiment's end time. */
    fun isExperimentExpire(currentTime: Long): Boolean {
        val expireTime = cacheExpireTime?.toLongOrNull()
        return (expireTime != null && currentTime > expireTime) || (endTime > 0 && currentTime > endTime)
    }
}
