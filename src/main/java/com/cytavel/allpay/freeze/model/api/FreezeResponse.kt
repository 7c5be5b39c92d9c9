package com.cytavel.allpay.freeze.model.api

/** alphapay.preauth.freeze 的应答：交给签约模块拉起冻结的参数 */
class FreezeResponse {
    var freezeParams: String = ""
}
