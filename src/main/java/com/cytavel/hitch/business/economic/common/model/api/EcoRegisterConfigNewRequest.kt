package com.cytavel.hitch.business.economic.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 司机入驻海报引导json配置接口（新入驻流程）
 */
@ActionValue("register.model.guide")
class EcoRegisterConfigNewRequest : HitchApiModel()
