package com.cytavel.abtest.core.bean

/**
 * What a caller gets for an experiment. type: 0 fresh from the backend, 1 from the local cache,
 * 2 the caller's default; errorInfo says why a default or cached value was served.
 */
class AbTestResult(
    val experimentId: String,
    versionId: String,
    val versionArgs: Map<String, String>?,
    val type: Int,
    val errorInfo: AbTestErrorInfo? = null
) {
    val versionID: String = versionId
}
