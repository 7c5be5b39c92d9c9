package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 行程中录音授权弹窗
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("com.cytavel.ecosafe.soundAuth.popUp")
class RecordAuthorizeRequest(var sceneNo : String? = null, var userType : String? = null, var paxJourneyGuid : String? = null ) : SCCommonApiModel()
