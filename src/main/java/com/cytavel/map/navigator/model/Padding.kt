/*
 * Four immutable Int values, each defaulting to zero, with value equality.
 */
package com.cytavel.map.navigator.model

data class Padding(val l:Int = 0,val t:Int = 0,val r:Int = 0,  val b:Int = 0)
