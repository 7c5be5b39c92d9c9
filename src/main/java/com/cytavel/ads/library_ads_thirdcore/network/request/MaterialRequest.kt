package com.cytavel.ads.library_ads_thirdcore.network.request

import com.cytavel.ads.base.http.request.BaseRequest

/** The material review request: each slot id with the material its ad loaded. */
class MaterialRequest : BaseRequest() {
    var data: Map<String, MaterialData?>? = null
}
