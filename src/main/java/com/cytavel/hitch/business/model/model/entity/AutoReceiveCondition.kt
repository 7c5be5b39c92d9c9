/*
 * Carries receive-condition settings that Jackson 1.x fills from JSON. Keys missing from the
 * payload keep the defaults given here, and isNewPage is bound to that exact key through its field
 * annotation.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Extra keys in the payload are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoReceiveCondition(
   /**
    *  hitchRate : 2
    *  seatCount : 5
    * acceptTime : 15
    * weeks : [1,2,3,4,5,6,7]
    * phoneNotice : 0
    * function : 3
    * acceptStartTime : 07:30
    * noteTypeList : [1, 2, 3, 4, 5] //行程注类型
    * acceptTimeType : 1
    * startRange : 9
    * endRange : 17
    * acceptEndTime : 10:00
    * hasCrossCity : true
    * orderTypeList : [1]
    * acceptBearHighWayFee : 2
    * flattenAcceptTimeType : 2
    * peerStatus : 1
     */
   var hitchRate:Int = 0,
   var seatCount:Int = 0,
   var acceptTime:Int = 0,
   var weeks:List<Int> = ArrayList(),
   var phoneNotice:String ="0",
   var function:Int = 0,
   var acceptStartTime:String = "",
   var acceptEndTime:String = ""
){
   /**
    * Properties declared in the class body are left out of equals, hashCode, copy and toString,
    * which use only the eight constructor values. The nullable ones stay null when the JSON omits
    * them.
    */
   var noteTypeList:List<Int>? = null
   var startRange:Int = 0
   var endRange:Int = 0
   var hasCrossCity:Boolean = false
   var orderTypeList:List<Int>? = null
   var acceptBearHighWayFee:Int = 0
   var flattenAcceptTimeType:Int = 0
   var peerStatus:Int? = null
   var acceptTimeType:Int = 0 //1 生成 2：到达时间 3：开始时间
   //违约开关用acceptBearHighWayFee

   @field:JsonProperty(value = "isNewPage")
   var isNewPage:Boolean = false
}
