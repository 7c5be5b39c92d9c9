package com.cytavel.userbundle.business.hellobi.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the page of coin records that come before referenceTime (ms).
 */
@ActionValue("user.account.helloBiRecord")
class HelloBiRecordAction : BaseApiModel() {
    var referenceTime: Long = 0
}
