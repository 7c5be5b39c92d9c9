/*
 * Request for the grey-result action; it carries the grey key to look up, which is empty by
 * default.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.common.greyResult")
class GetGreyResultRequest(
    var greyKey: String = ""
) : HitchApiModel()
