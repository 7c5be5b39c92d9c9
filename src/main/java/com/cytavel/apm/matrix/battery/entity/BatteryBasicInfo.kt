/*
 * Mutable serializable record; since every constructor parameter has a default, Kotlin also
 * generates a no-argument constructor.
 */
package com.cytavel.apm.matrix.battery.entity

import java.io.Serializable

class BatteryBasicInfo(
    var timePower:Long=0,
    var activity:String="",
    var electricity:Int=0,
    var temperature:Int=0,
    var energy:Int=0,
    var process:String="") : Serializable{

}
