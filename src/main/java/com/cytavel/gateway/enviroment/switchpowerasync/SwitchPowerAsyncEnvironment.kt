package com.cytavel.gateway.enviroment.switchpowerasync

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.getBizTypeBaseUrl

/**
 * The switchpowerasync gateway in the environment envName.
 */
class SwitchPowerAsyncEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = getBizTypeBaseUrl(BizTypeEnum.SWITCHPOWERASYNC.bizType)
}
