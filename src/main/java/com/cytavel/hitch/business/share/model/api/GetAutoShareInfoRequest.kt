package com.cytavel.hitch.business.share.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取分享设置信息
 */
@ActionValue("usercenter.autoshare.info")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAutoShareInfoRequest : HitchApiModel()
