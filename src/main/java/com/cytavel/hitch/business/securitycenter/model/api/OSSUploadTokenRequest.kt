package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @desc 获取OSS上传所需临时token的接口
 */
@ActionValue(value = "com.cytavel.safe.data.getOssTemporarySecurityToken")
@JsonIgnoreProperties(ignoreUnknown = true)
class OSSUploadTokenRequest : HitchApiModel()
