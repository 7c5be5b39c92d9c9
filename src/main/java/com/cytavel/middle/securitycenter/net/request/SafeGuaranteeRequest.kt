package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 安心保障入口接口
 */
@ActionValue("com.cytavel.ecosafe.getSafeGuaranteeInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class SafeGuaranteeRequest(var paxJourneyGuid: String) : SCCommonApiModel()
