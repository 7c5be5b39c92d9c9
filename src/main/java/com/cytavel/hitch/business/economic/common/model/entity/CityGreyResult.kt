/*
 * Jackson-mapped result with two item lists read from the economicCar and economicCarTime JSON
 * fields; both default to empty lists.
 */
package com.cytavel.hitch.business.economic.common.model.entity

import org.codehaus.jackson.annotate.JsonProperty

data class CityGreyResult(

        @JsonProperty("economicCar")
        var value: List<Item> = ArrayList(),

        @JsonProperty("economicCarTime")
        var timeValue: List<Item> = ArrayList()
){
    /**
     * Pairs a grey key with its boolean result, defaulting to an empty key and false.
     */
    data class Item(
            var greyKey: String="",
            var greyResult: Boolean=false
    )

    /**
     * Every override only calls the ArrayList version, so this behaves as a plain list of items.
     */
    class Result : ArrayList<Item>() {

        override fun indexOf(element: Item): Int {
            return super.indexOf(element)
        }

        override fun remove(element: Item): Boolean {
            return super.remove(element)
        }

        override fun lastIndexOf(element: Item): Int {
            return super.lastIndexOf(element)
        }

        override fun removeAt(index: Int): Item {
            return super.removeAt(index)
        }

        override fun contains(element: Item): Boolean {
            return super.contains(element)
        }

        override val size: Int
            get() = super.size
    }
}
