/*
 * Mutable order data copied into the order-binding tracking event; both fields default to empty.
 */
package com.cytavel.mapcommon.ubt

class MapBizInfo (){
    var businessLine: String = ""
    var paxOrderId: String = ""
}
