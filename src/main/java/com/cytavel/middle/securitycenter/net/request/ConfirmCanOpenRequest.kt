package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/**
 * 判断当前行程能否开启现场录音
 */
@ActionValue("com.cytavel.ecosafe.soundStatusInJourney")
class ConfirmCanOpenRequest(val paxJourneyGuid: String) : SCCommonApiModel()
