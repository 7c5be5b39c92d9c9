/*
 * Request for action hitch.common.greyResult that carries one greyKey plus the inherited location
 * fields.
 */
package com.cytavel.mapcommon.net.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.greyResult")
class GetGreyResultRequest(
        var greyKey: String = ""
) : CommonApiModel()
