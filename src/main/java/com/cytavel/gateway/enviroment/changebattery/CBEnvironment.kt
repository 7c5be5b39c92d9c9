package com.cytavel.gateway.enviroment.changebattery

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl

/**
 * The switchpower gateway in the environment envName.
 */
class CBEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = getBizTypeBaseUrl(BizTypeEnum.SWITCHPOWER.bizType)
}
