/*
 * Common request data that CTIEvent builds on: versions, location, token and user fields. JSON
 * properties with no matching field land in extra via addExtra and are written back out inside
 * common, so they survive a read and write.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonAnySetter
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIInteractiveData {
    var appVersion: String? = null
    /**
     * Fixed default; sdkVersion is not among the fields compared by equals or hashCode.
     */
    var sdkVersion: String? = "1.5.0"
    var lon: Double? = null
    var lat: Double? = null
    var cityCode: String? = null
    var adCode: String? = null

    // Merges the collected extra properties with common; common entries win.
    var common: Map<String, Any>? = null
        get() {
            // Both unset gives null, not an empty map; otherwise each read builds a new map, so
            // changes to it never reach the stored values.
            if (field == null && extra == null) return null

            val result = mutableMapOf<String, Any>()
            extra?.let { result.putAll(it) }
            // Applied last so its keys overwrite: extra {a=1, b=2} with common {b=3} gives {a=1,
            // b=3}.
            field?.let { result.putAll(it) }
            return result
        }

    var token: String? = null
    var systemCode: Int? = null
    var bizName: String? = null

    var userGuid: String? = null
    var timeout: Int? = null

    private var extra: MutableMap<String, Any>? = null

    // Collects unknown JSON properties into extra.
    @JsonAnySetter
    fun addExtra(name: String, value: Any?) {
        value?.let {
            // The local copy allows the smart cast a mutable property would not; null values are
            // skipped and a repeated name replaces the earlier value.
            var extra = this.extra
            if (extra == null) {
                extra = HashMap()
                this.extra = extra
            }
            extra[name] = it
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CTIInteractiveData

        if (appVersion != other.appVersion) return false
        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (cityCode != other.cityCode) return false
        if (adCode != other.adCode) return false
        if (token != other.token) return false
        if (systemCode != other.systemCode) return false
        if (bizName != other.bizName) return false
        if (userGuid != other.userGuid) return false
        if (timeout != other.timeout) return false
        // Reads through the getter, so extras also shape this comparison.
        if (common != other.common) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appVersion?.hashCode() ?: 0
        result = 31 * result + (lon?.hashCode() ?: 0)
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (cityCode?.hashCode() ?: 0)
        result = 31 * result + (adCode?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (systemCode ?: 0)
        result = 31 * result + (bizName?.hashCode() ?: 0)
        result = 31 * result + (userGuid?.hashCode() ?: 0)
        result = 31 * result + (timeout ?: 0)
        result = 31 * result + (common?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }


}
