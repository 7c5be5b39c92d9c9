package com.cytavel.apm.matrix.crash

/**
 * RN 异常信息
 */
data class HRNException(
    val bundleName: String = "",
    val bundleVersion: String = "",
    val stack: String = "",
    val errorMessage: String = "",
    val pagePath: String? = null,
    var errorType: String? = null,
    var categoryId: String? = null,
    var pageSessionId: String? = null
)
