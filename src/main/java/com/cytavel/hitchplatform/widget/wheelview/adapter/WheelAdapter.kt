package com.cytavel.hitchplatform.widget.wheelview.adapter

/**
 * The items a [com.cytavel.hitchplatform.widget.wheelview.view.HitchWheelView] shows, one a row.
 */
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T

    fun indexOf(o: T): Int
}
