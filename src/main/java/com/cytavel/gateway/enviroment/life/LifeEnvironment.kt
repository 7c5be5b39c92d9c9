package com.cytavel.gateway.enviroment.life

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl

/**
 * The life gateway in the environment envName.
 */
class LifeEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = getBizTypeBaseUrl(BizTypeEnum.LIFE.bizType)
}
