package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 保存报警记录
 */
@ActionValue("hitch.safe.saveCallPoliceInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class SaveCallPoliceRequest(
    var paxJourneyGuid: String,
    var type: Int,
    var journeyType: Int
) : SCCommonApiModel()
