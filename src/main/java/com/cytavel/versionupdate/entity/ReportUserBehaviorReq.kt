/*
 * Request body pairing a test id and mark, with a fixed default action.
 */
package com.cytavel.versionupdate.entity

data class ReportUserBehaviorReq(
    val testId: String,
    val mark: Int,
    val action: String = "com.abtest.reportUserBehavior"
)
