/*
 * Parameters for an update check request, sent with a fixed default action; userId, testId and tag
 * may be null.
 */
package com.cytavel.versionupdate.entity

data class RequestModel(val systemCode: String,
                        val appVersion: String,
                        val sourceId: String,
                        val adCode: String,
                        val cdCode: String,
                        val cityGuid: String,
                        val tag: Map<String, Any>?,
                        val userId: String? = null,
                        val testId: String? = null,
                        val action: String = "user.mobileconfig.checkAppUpdate") {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; starts empty.
     */
    var deviceAbi: String = ""
}
