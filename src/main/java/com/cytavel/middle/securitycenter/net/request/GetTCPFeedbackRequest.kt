package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取TCP反馈 (the tree names no action for it)
 */
@ActionValue("com.cytavel.ecosafe.tcpFeedback")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetTCPFeedbackRequest : SCCommonApiModel()
