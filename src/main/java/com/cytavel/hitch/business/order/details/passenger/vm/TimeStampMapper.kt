/*
 * Maps any Resource, even null, to the current wall-clock time in milliseconds. Each input
 * therefore becomes a fresh timestamp, whatever it contains.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.arch.core.util.Function
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.aac.Resource

class TimeStampMapper: Function<Resource<PassengerOrderDetail>?, Long> {
    override fun apply(input: Resource<PassengerOrderDetail>?): Long {
        return System.currentTimeMillis()
    }
}
