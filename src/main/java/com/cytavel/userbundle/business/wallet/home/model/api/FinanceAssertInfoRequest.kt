/*
 * Request model for the user.config.getSpecificBorrowMoney action, carrying area and city codes
 * that default to empty.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.config.getSpecificBorrowMoney")
class FinanceAssertInfoRequest(var adCode: String = "", var cityCode: String = "") : BaseApiModel()
