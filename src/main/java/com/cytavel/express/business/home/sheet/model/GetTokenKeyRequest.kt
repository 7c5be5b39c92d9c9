package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 获取tokenKey请求
 */
@ActionValue("deliver.external.token.generator")
class GetTokenKeyRequest : HitchApiModel() {
}
