/*
 * Request model for the hitch.common.ab action; it carries the grey key to query, which is empty
 * by default.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.common.ab")
class AbTestGreyRequest(
    var greyKey: String = ""
) : HitchApiModel()
