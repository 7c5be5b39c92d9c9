package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.volc.init")
class AuthAppVolcInitRequest(var transactionId: String = "", var provider: String = "") : BaseApiModel()
