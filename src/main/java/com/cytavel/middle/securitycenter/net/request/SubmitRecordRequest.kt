package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 提交录音授权: soundConfigStatus "1" turns recording on for the journey, "0" off; sceneNo names
 * the page it came from. The tree names no action for it; this one follows the soundAuth actions.
 */
@ActionValue("com.cytavel.ecosafe.soundAuth.submit")
@JsonIgnoreProperties(ignoreUnknown = true)
class SubmitRecordRequest(
    var userType: String?,
    var paxJourneyGuid: String?,
    var soundConfigStatus: String?,
    var sceneNo: String?
) : SCCommonApiModel()
