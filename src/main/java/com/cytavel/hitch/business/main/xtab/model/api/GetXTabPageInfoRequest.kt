/*
 * Request with no fields; its action annotation selects the market first-page xTab call.
 */
package com.cytavel.hitch.business.main.xtab.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.market.firstPage.xTab")
class GetXTabPageInfoRequest: HitchApiModel()
