/*
 * Supplies a new, empty HashSet of strings on every invocation.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import java.util.HashSet

internal object CacheOrderItemExposeSetLambda :
    () -> HashSet<String> {
    override fun invoke(): HashSet<String> = HashSet()
}
