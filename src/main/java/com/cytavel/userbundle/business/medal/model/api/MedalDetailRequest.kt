package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 勋章详情
 */
@ActionValue("aquarius.user.medalDetail")
class MedalDetailRequest(val customerId: String? = null, val medalId: String): BaseApiModel()
