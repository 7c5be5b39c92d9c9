package com.cytavel.hitch.business.main.driver.presenter

/**
 * Combines two partial functions; where both are defined, the receiver is used.
 */
fun <P1> PartialFunction<P1>.orElse(that: PartialFunction<P1>): PartialFunction<P1> =
    PartialFunction<P1>({ isDefinedAt(it) || that.isDefinedAt(it) }) {
        (if (isDefinedAt(it)) this else that).invoke(it)
    }
