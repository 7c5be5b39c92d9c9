/*
 * Holds three fixed lists of bike type ids as strings, filled once in init when the object is
 * first accessed.
 */
package com.cytavel.moped.platform.consts

object MopedBikeTypeConst {

    //基础车型id
    val primaryBikeTypes = mutableListOf<String>()

    //次级车型id
    val secondaryBikeTypes = mutableListOf<String>()

    //扩展车型id
    val extendedBikeTypes = mutableListOf<String>()

    init {
        for (i in 1..6) {
            primaryBikeTypes.add(i.toString())
        }

        // Primary ends up as "1" to "6" plus "15", secondary as "11" and "12", and extended as "7"
        // to "10".
        primaryBikeTypes.add("15")
        secondaryBikeTypes.add("11")
        secondaryBikeTypes.add("12")
        for (i in 7..10) {
            extendedBikeTypes.add(i.toString())
        }
    }
}
