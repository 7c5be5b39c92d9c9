package com.cytavel.gateway.enviroment.platform

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl

/**
 * The platform gateway in the environment envName.
 */
class UserPlatEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = getBizTypeBaseUrl(BizTypeEnum.PLATFORM.bizType)
}
