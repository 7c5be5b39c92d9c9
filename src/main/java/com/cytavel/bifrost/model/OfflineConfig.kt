package com.cytavel.bifrost.model

/**
 * The offline-package config: for each environment, the pages under baseUrl that may open from the
 * H5 package h5Id (at version) instead of the network.
 */
class OfflineConfig(
    val version: String?,
    val mPaaSOfflineList: List<OfflineItem>?
) {
    /** A config is usable when it has a version and at least one entry. */
    fun isValid(): Boolean = !version.isNullOrEmpty() && !mPaaSOfflineList.isNullOrEmpty()

    class OfflineItem(
        val env: String?,
        val baseUrl: String?,
        val offlineUrl: List<String>?,
        val entryPath: String?,
        val h5Id: String?,
        val version: String?
    )
}
