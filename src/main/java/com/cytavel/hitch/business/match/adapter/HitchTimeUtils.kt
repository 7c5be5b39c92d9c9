package com.cytavel.hitch.business.match.adapter

/** Clock of the match list. */
object HitchTimeUtils {
    fun getMillis(): Long = System.currentTimeMillis()
}
