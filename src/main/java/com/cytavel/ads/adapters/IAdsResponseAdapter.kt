package com.cytavel.ads.adapters

/** What an ad's interaction inside a template (a DSL card's call) answered: whether it succeeded. */
interface IAdsResponseAdapter {
    val isSuccess: Boolean
}
