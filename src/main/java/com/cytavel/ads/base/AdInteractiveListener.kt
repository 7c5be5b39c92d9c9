package com.cytavel.ads.base

import com.cytavel.ads.adapters.IAdsResponseAdapter

/** Interactions inside an ad (a link opened in it, an interactive ad's answer). */
interface AdInteractiveListener {
    fun onAdInnerClick(url: String)

    fun onAdInteractiveResult(adapter: IAdsResponseAdapter)
}
