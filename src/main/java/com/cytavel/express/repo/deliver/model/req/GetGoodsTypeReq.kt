/*
 * Request model for the passenger goods-type action; it has no fields, so only its annotation sets
 * it apart.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.getGoodsType")
class GetGoodsTypeReq : HitchApiModel()
