package com.cytavel.ads.template.adv

/** What a native ad's render asks of the template that holds it. */
interface IHBAdvAdsHandlerProtocol {
    fun doCloseAd()
}
