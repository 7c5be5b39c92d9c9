/*
 * Request model sending one greyKey, empty by default, under the hitch.common.cityGreyResult
 * action.
 */
package com.cytavel.hitch.business.economic.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.cityGreyResult")
class CityGreyRequest(

    var greyKey: String = ""
) : HitchApiModel()
