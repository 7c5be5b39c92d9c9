/*
 * Carries category, page-session, sequence and page-path strings plus a non-null
 * HRNErrorProperties, which defaults to a new instance per object.
 */
package com.cytavel.apm.matrix.bean

data class HRNErrorDetailInfo(
    val categoryId: String? = "default",
    val pageSessionId: String? = "",
    val detailProperties: HRNErrorProperties = HRNErrorProperties(),
    val sequenceId: String? = "",
    val pagePath: String? = ""
)
