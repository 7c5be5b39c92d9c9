/*
 * Contract for applying one wheel's picked value of type T onto a shared Time.
 */
package com.cytavel.hitch.business.widget.date.interfaces

import com.cytavel.hitch.business.widget.date.HitchDateWheelView

interface TimeSelectedStrategy<T> {
    fun onSelectedTime(selectedTime: T, time: HitchDateWheelView.Time)
}
