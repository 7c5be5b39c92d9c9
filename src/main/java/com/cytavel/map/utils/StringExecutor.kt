/*
 * Top-level string conversion helpers that never throw on malformed numbers, returning a default
 * or an empty string instead.
 */
package com.cytavel.map.utils

import java.text.DecimalFormat

    /**
     * A null receiver and a NumberFormatException both return defaultValue; the Float, Int and
     * Long variants below follow the same pattern.
     */
    fun String?.parseDoubleOrDefault(defaultValue:Double = 0.0): Double {
        return this?.let {
            try {
                it.toDouble()
            }catch (e:NumberFormatException){
                defaultValue
            }
        } ?: defaultValue
    }

    fun String?.parseFloatOrDefault(defaultValue:Float = 0.0f): Float {
        return this?.let {
            try {
                it.toFloat()
            }catch (e:NumberFormatException){
                defaultValue
            }
        } ?: defaultValue
    }

    fun String?.parseIntOrDefault(defaultValue:Int = 0): Int {
        return this?.let {
            try {
                it.toInt()
            }catch (e:NumberFormatException){
                defaultValue
            }
        } ?: defaultValue
    }

    fun String?.parseLongOrDefault(defaultValue:Long = 0L): Long {
        return this?.let {
            try {
                it.toLong()
            }catch (e:NumberFormatException){
                defaultValue
            }
        } ?: defaultValue
    }

    /**
     * Removes only the space character; tabs and other whitespace stay.
     */
    fun String.removeSpaces():String{
        return this.replace(" ", "")
    }

    /**
     * Rounds to one decimal place with at least one integer digit: "3.14" gives "3.1" and ".5"
     * gives "0.5"; empty or non-numeric input gives "".
     */
    fun String.formatRate():String{
        return if (this.isEmpty()){
            return ""
        }else{
            try {
                val decimalFormat = DecimalFormat("#0.0")
                decimalFormat.format(this.toFloat())
            }catch (e:NumberFormatException){
                ""
            }
        }
    }

    fun toLongOrZero(str:String):Long{
        return try {
            str.toLong()
        }catch (e:NumberFormatException){
            0
        }
    }

    fun toDoubleOrZero(str:String):Double{
        return try {
            str.toDouble()
        }catch (e:NumberFormatException){
            0.0
        }
    }
