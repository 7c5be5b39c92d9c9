/*
 * Holds passenger counts by age group and an optional vicariousCallPhone string.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class TravelersPeopleInfo(
    val adults:Int = 0,
    val children:Int = 0,
    /**
     * 小童的数量
     */
    val youngChildren:Int = 0,
    val vicariousCallPhone:String?=null
) {

   /**
    * Computed once on first read; it is declared outside the constructor, so equals, hashCode and
    * copy ignore it.
    */
   val count: Int by lazy {
       adults + children + youngChildren
    }

}
