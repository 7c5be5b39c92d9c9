/*
 * Presents a list as wheel rows, supporting lookup by index, the row count and the index of a
 * value.
 */
package com.cytavel.hitch.business.widget.date.adapter

import com.cytavel.hitchplatform.widget.wheelview.adapter.WheelAdapter

class WheelArrayAdapter<T>(items: List<T>) : WheelAdapter<T> {


    var items: List<T> = items
        /**
         * The JvmName keeps this property setter from clashing with setItems on the JVM.
         */
        @JvmName("assignItems") set

    // Callers replace the rows with setItems(list).
    fun setItems(items: List<T>) {
        this.items = items
    }

    /**
     * An index outside the list throws.
     */
    override fun getItem(index: Int) = items.get(index)

    override fun getItemsCount() = items.size

    override fun indexOf(o: T) = items.indexOf(o)
}
