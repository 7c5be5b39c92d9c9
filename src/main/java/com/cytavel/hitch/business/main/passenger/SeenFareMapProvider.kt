/*
 * Each call returns a new empty HashMap of string keys to PassengerDiscussFare entries.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager.PassengerDiscussFare

internal object SeenFareMapProvider : () -> HashMap<String, PassengerDiscussFare> {
    override fun invoke(): HashMap<String, PassengerDiscussFare> = hashMapOf()
}
