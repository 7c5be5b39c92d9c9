package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取用户Oss上传鉴权key
 */
@ActionValue("com.cytavel.safe.data.getOssTemporarySecurityToken")
@JsonIgnoreProperties(ignoreUnknown = true)
class OSSUploadTokenRequest : SCCommonApiModel()
