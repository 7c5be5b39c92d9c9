/*
 * Carries the result of a recommended-spot lookup: a status code, a title, either one AOI or a
 * list of AOIs, paging numbers and the list of spots. Every field is private and is read or
 * written only through its get and set methods, which store and return the given references as
 * they are.
 */
package com.cytavel.recommend.component

import com.cytavel.map.model.recommend.AoiInfo

class RecommendSpotResultModel {

    /**
     * 多个业务模式
     * 单个AOI返回请检查aoiInfo  [AoiInfo]
     * 多个AOI返回请检查aoiInfos [AoiInfo]
     */

    //错误码
    private var status: Int? = 1
    private var title: String = ""



    //AOI信息
    private var aoiInfo: AoiInfo? = null
    /**
     * Both lists start empty rather than null, so their getters never return null; setAoiInfos and
     * setSpotInfos replace the whole list.
     */
    private var aoiInfos: MutableList<AoiInfo> = mutableListOf()

    /**
     * The paging values stay null until they are set, so callers must handle null.
     */
    private var pageIndex: Int? = null
    private var pageSize: Int? = null
    private var totalCount: Int? = null
    private var spotInfos: MutableList<HLRecommendSpotInfo> = mutableListOf()


    /**
     * Returns the stored list itself, so a caller's changes to it change this model's content.
     */
    fun getSpotInfos(): MutableList<HLRecommendSpotInfo> {
        return spotInfos
    }

    fun setAoiInfo(aoiInfo: AoiInfo?) {
        this.aoiInfo = aoiInfo
    }


    fun setStatus(status: Int?) {
        this.status = status
    }

    fun setTitle(title: String) {
        this.title = title
    }


    fun setSpotInfos(spotInfos: MutableList<HLRecommendSpotInfo>) {
        this.spotInfos = spotInfos
    }



    fun getAoiInfo(): AoiInfo? {
        return aoiInfo
    }


    fun setPageIndex(pageIndex: Int?) {
        this.pageIndex = pageIndex
    }

    fun setAoiInfos(aoiInfos: MutableList<AoiInfo>) {
        this.aoiInfos = aoiInfos
    }






    fun getAoiInfos(): MutableList<AoiInfo> {
        return aoiInfos
    }

    fun setPageSize(pageSize: Int?) {
        this.pageSize = pageSize
    }

    fun getTitle(): String {
        return title
    }

    fun setTotalCount(totalCount: Int?) {
        this.totalCount = totalCount
    }


    fun getStatus(): Int? {
        return status
    }

    fun getPageIndex(): Int? {
        return pageIndex
    }

    fun getPageSize(): Int? {
        return pageSize
    }

    fun getTotalCount(): Int? {
        return totalCount
    }


}
