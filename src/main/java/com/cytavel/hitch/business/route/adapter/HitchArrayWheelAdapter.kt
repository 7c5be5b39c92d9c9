/*
 * Exposes a fixed list to a wheel picker, answering count, index lookup and item by position.
 */
package com.cytavel.hitch.business.route.adapter

import com.contrarywind.adapter.WheelAdapter

class HitchArrayWheelAdapter<T>(items: List<T>) : WheelAdapter<T> {
    private val items: List<T> = items

    override fun getItemsCount() = items.size

    override fun indexOf(o: T) = items.indexOf(o)

    override fun getItem(index: Int) = items[index]
}
