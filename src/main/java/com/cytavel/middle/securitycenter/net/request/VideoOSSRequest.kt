package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取视频上传token for a business (callers send "1003" unless told). The tree names no action
 * of its own for it, so it asks the OSS token action with the business code.
 */
@ActionValue("com.cytavel.safe.data.getOssTemporarySecurityToken")
@JsonIgnoreProperties(ignoreUnknown = true)
class VideoOSSRequest(var businessCode: String) : SCCommonApiModel()
