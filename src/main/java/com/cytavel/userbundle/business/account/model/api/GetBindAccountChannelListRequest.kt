/*
 * Holds the guid and scene used to ask for the list of binding channels.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Both values default to empty strings and can never be null, unlike the nullable scene in
 * BindCardRequest.
 */
@ActionValue("com.alphapay.withdraw.channelList")
data class GetBindAccountChannelListRequest(
    var guid: String = "",
    var scene: String = ""
) : BaseApiModel()
