package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/** 解约挽留：挽留的签约渠道与解约信息 */
class UnSignDetainBean : Serializable {
    var signChannel: String = ""
    var unSignContract: UnSignContractBean? = null
}
