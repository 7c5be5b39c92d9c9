/*
 * Describes one experiment-log submission for the "ab.split.feedback" action, which
 * feedbackAbTestResult sends. Every field except timestamp has a default, so callers must supply
 * timestamp.
 */
package com.cytavel.abtest.core.bean

import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("ab.split.feedback")
data class AbFeedbackRequest(
  val experimentId: String? = null,
  val terminalType: String = "Android",
  val appName: String = InitDataHolder.config?.channel?:"",
  val userGuid: String? = null,
  val userNewId: String? = null,
  val ssId: String? = "",
  val appVersion: String? = "",
  val timestamp: Long,
  val failType: String? = null,
  val traceInfo: String? = null,
  val failAction: String? = null) : BaseApiModel() {

}
