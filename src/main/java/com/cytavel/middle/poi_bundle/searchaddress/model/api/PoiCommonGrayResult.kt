/*
 * Holds two nullable flags, both null until the fields are set.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model.api

class PoiCommonGrayResult {

    /**
     * 是否展示同步入口
     */
    var showSynchronize: Boolean? = null
    var isUploadAddress: Boolean? = null
}
