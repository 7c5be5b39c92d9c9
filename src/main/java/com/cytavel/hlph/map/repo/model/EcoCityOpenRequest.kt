package com.cytavel.hlph.map.repo.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 城市是否开通拼车(eco)业务
 */
@ActionValue("hitch.eco.isOpen")
class EcoCityOpenRequest : BaseApiModel() {
    var cityCode: String = ""
}
