/*
 * A point-tracking event whose categoryId defaults to "platform" unless overridden.
 */
package com.cytavel.map.ubt.event

data class HLMapCustomEvent(var pointId:String = "",var categoryId:String = "platform") : HLMapEvent()
