package com.cytavel.gateway.enviroment.finance

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * The finance_api gateway in the environment envName.
 */
class FinanceApiEnvironment(envName: String) : AbstractBaseServerEnvironment(envName) {
    override fun getProUrl(): String = "https://financeapi.mobility.example/api"
}
