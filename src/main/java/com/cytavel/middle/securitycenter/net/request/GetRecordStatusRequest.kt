package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取录制授权状态 (the tree names no action for it; this one follows the soundAuth actions)
 */
@ActionValue("com.cytavel.ecosafe.soundAuth.status")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetRecordStatusRequest : SCCommonApiModel()
