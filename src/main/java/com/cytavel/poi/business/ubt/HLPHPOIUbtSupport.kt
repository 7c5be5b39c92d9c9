/*
 * Shared helpers for the tracking objects: the category id and the business-info map builder.
 */
package com.cytavel.poi.business.ubt

object HLPHPOIUbtSupport {
    const val CATEGORY_ID = "hitch"//业务线

    private const val UBT_KEY_NATIVE_POI_MODULE = "from_type"

    private const val UBT_VALUE_NATIVE_POI_MODULE = "1"


    /**
     * Returns a new mutable map, so callers can add fields without touching their input, and
     * from_type is always forced to "1": {a=x, from_type=2} becomes {a=x, from_type=1}, and null
     * yields just {from_type=1}.
     */
    fun handleUbtParam(params:Map<String, String>?):HashMap<String, String>{
        val realParams = params ?: return hashMapOf(UBT_KEY_NATIVE_POI_MODULE to UBT_VALUE_NATIVE_POI_MODULE)
        val ret = HashMap(realParams)
        ret[UBT_KEY_NATIVE_POI_MODULE] = UBT_VALUE_NATIVE_POI_MODULE
        return ret
    }

}
