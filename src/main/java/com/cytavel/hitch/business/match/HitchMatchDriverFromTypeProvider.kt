/*
 * Reads the key_from_type int extra from the activity intent, defaulting to 0.
 */
package com.cytavel.hitch.business.match

internal class HitchMatchDriverFromTypeProvider(
    private val activity: HitchMatchDriverActivity
) : () -> Int {
    override fun invoke(): Int = activity.intent.getIntExtra("key_from_type", 0)
}
