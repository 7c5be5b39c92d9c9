/*
 * Collects string keys, Flutter page route paths and numeric codes for page types, address types
 * and common-address ordering. All of them are compile-time constants except
 * RECOMMAND_ADDR_ATTACH_DISTANCE.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

object SearchConstants {
    const val KEY_BIZ_TYPE = "key.biz.type"
    const val KEY_PAGE_TYPE = "key.page.type"
    const val KEY_CITY_IS_OPEN = "key.city.is.open"
    const val KEY_IS_ECONOMIC = "key.is.economic"
    const val KEY_START_ADDR_ROUTE = "key.start.addr.route"
    const val KEY_PUBLISH_MODE = "key.publish.mode"
    const val KEY_CHOOSE_AREA_RESULT = "key.choose.area"
    const val KEY_SERIALIZABLE_PARAMS = "key.serializable.params"
    const val KEY_SEARCH_RESULT = "key.search.result"
    const val KEY_SEARCH_RESULT_IS_FROM_MAP_KEY = "key.search.is.from.map"
    const val KEY_SEARCH_RESULT_PARAMS = "key.search.result.params"
    const val KEY_CITY_DATA = "key.city.data"
    const val KEY_IS_COMMON_ADDR = "key.is.common.addr"
    const val KEY_BUSINESS_TYPE = "key.business.type"
    const val KEY_JUMP_CITY_SEARCH = "key.jump.city.search"
    const val KEY_CROSS_CITY = "key.cross.city"
    const val KEY_HAS_CROSS_CITY = "key.has.cross.city"
    const val KEY_CITY_CODE = "key.city.code"
    const val KEY_ADDRESS_DATA = "ADDRESS_DATA"
    const val KEY_SELECT_ADDRESS_DATA = "key.select.address.data"

    const val KEY_SEARCH_TYPE = "searchType"
    const val KEY_START_TIME = "key.start.time"
    const val KEY_END_TIME = "key.end.time"
    const val KEY_UBT_PARAMS = "key.ubt.params"
    const val KEY_UBT_SITUATION = "key.ubt.situation"
    const val KEY_ADDRESS_RECOMMEND_INFO = "key.address.recommend.info"
    const val KEY_IS_RECOMMAND_ADDR = "key.recommend.addr"


    const val FLUTTER_PAGE_STAR = "/poi_search/common_address_page"
    const val FLUTTER_PAGE_STAR_NEW = "/poi_search/common_address_new_page"
    const val POI_ROUTER_PORTAL = "/poi_bundle/poi_router_portal"
    const val POI_ROUTER_PORTAL_EXTRA = "poi_router_portal_extra"
    const val POI_ROUTER_PORTAL_PARAM_EXTRA = "poi_router_portal_param_extra"


    /**
     * The old and _NEW page-type codes share numbers. 1 is both PAGE_TYPE_MAP and
     * PAGE_TYPE_CITY_NEW, 2 is both PAGE_TYPE_CITY and PAGE_TYPE_ADDRESS_NEW, and 3 is both
     * PAGE_TYPE_ADDRESS and PAGE_TYPE_CITY_AREA_NEW. A bare value only has meaning together with
     * the set it came from.
     */
    const val PAGE_TYPE_MAP_NEW = 0

    const val PAGE_TYPE_MAP = 1

    const val PAGE_TYPE_CITY = 2

    const val PAGE_TYPE_CITY_NEW = 1

    const val PAGE_TYPE_ADDRESS = 3

    const val PAGE_TYPE_CITY_AREA_NEW = 3

    const val PAGE_TYPE_ADDRESS_NEW = 2


    const val RECOMMAND_ADDR_RADIUS = 200

    const val RECOMMAND_POINT_SIZE = 3

    //未知
    const val ADDRESS_TYPE_UNKNOWN = -1
    /**
     * With -1 and 3, the address-type codes are four distinct values, so any one of them
     * identifies its type.
     */
    const val ADDRESS_TYPE_ADDRESS = 1
    const val ADDRESS_TYPE_POI = 2


    //地址类型，这个地址是获取的推荐地址
    const val ADDRESS_TYPE_RECOMMEND = 3

    /**
     * Per-kind weights stored as plain Ints; PoiCommonAddressInfo.order defaults to 0, which is
     * below every value here.
     */
    object OrderForCommonAddress {
        //home , company times is 5 , 3 , the stars times is 1 , the sets times is 10 .
        const val ORDER_FOR_HOME = 5
        const val ORDER_FOR_COMPANY = 3
        const val ORDER_FOR_STAR = 1
        const val ORDER_FOR_SET = 10
    }

    /**
     * Declared as val rather than const, so it is a property read through a getter instead of
     * being inlined at each use.
     */
    val RECOMMAND_ADDR_ATTACH_DISTANCE: Int = 30


}
