package com.cytavel.gateway.enviroment.hitchregister

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl

/**
 * The hicthregistergw gateway in the environment envName.
 */
class HitchRegisterEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = getBizTypeBaseUrl(BizTypeEnum.HICTHREGISTERGW.bizType)
}
