/*
 * Builds a map fence for one area from its AoiInfo and serves that area's recommended spots by
 * floor. The constructor applies the optional style, picks a default storey, parses the shape text
 * into points and adds a hidden polygon to the AMap. Visibility, hit testing and removal all act
 * on that one polygon, and return false or do nothing once it is absent. Spot lookups read the
 * AoiInfo's per-storey lists, convert each point to an HLRecommendSpotInfo and return an empty
 * list on any failure.
 */
package com.cytavel.recommend.component

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.cytavel.map.model.recommend.AoiInfo
import com.cytavel.recommend.model.RecommendLatLng

/**
 * 楼层管理，根据 AoiInfo 的 shape 绘制围栏，并按楼层提供推荐点
 */
class HLAreaModel(private val aMap: AMap, private val options: HLRecommendSpotOptions?, val aoiInfo: AoiInfo?){

    /**
     * This is only the polygon's starting visibility, so the fence stays hidden until
     * setVisible(true) is called.
     */
    private var visible = false

    private var fillColor = 1500102143 // 填充颜色
    private var strokeColor = -448028929  // 描边颜色
    private var strokeWidth = 1  // 描边宽度

    /**
     * Defaults to the last entry of aoiInfo.storeys, and stays empty when that list is empty or
     * aoiInfo is null.
     */
    var storey: String = ""

    private var polygon: Polygon? = null

    init {
        try {
            // Style values overwrite the defaults here, before the polygon is built, so the
            // polygon is drawn with them.
            options?.style?.apply {
                this@HLAreaModel.fillColor = fillColor  // 填充颜色
                this@HLAreaModel.strokeColor = strokeColor  // 描边颜色
                this@HLAreaModel.strokeWidth = strokeWidth  // 描边宽度
            }

            if (aoiInfo != null){
                if (aoiInfo.storeys.isNotEmpty()) storey = aoiInfo.storeys.last()

                aoiInfo.shape?.let {
                    // Only the text between the first "(" and the last ")" is read. For example,
                    // "X(116.1 39.9,116.2 40.0)" yields LatLng(39.9, 116.1) and LatLng(40.0,
                    // 116.2), because the text gives longitude first. A piece that does not split
                    // on a single space into exactly two parts is skipped. A non-numeric part
                    // throws, and then no polygon is added.
                    val startIndex = it.indexOf("(")
                    val endIndex = it.lastIndexOf(")")
                    if (startIndex + 1 < it.length
                        && endIndex <= it.length
                        && startIndex + 1 < endIndex) {

                        val pointStrs = it.substring(startIndex + 1, endIndex).split(",")
                        val points = ArrayList<LatLng>()
                        pointStrs.forEach { point ->
                            val latLng = point.split(" ")
                            if (latLng.size == 2) {
                                val longitude = latLng[0].toDouble()
                                val latitude = latLng[1].toDouble()
                                points.add(LatLng(latitude, longitude))
                            }
                        }

                        if (polygon == null){
                            polygon = aMap.addPolygon(
                                PolygonOptions()
                                    .addAll(points)
                                    .fillColor(fillColor).strokeColor(strokeColor).strokeWidth(strokeWidth.toFloat())
                                    .visible(visible))
                        }else{
                            polygon!!.points = points
                        }

                    }
                }

            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 得到某一楼层的推荐点
     */
    fun getSpotsByStoreyIndex(index: Int): List<HLRecommendSpotInfo> {
        val spots = ArrayList<HLRecommendSpotInfo>()
        try {
            aoiInfo?.storeyRecommendPoints?.apply {
                // An index at or past the size gives an empty list. A negative index throws here,
                // and the catch also returns an empty list.
                if (index < size) {
                    val storeyRecommend = this[index]
                    for (recommendPoint in storeyRecommend.recommendPoints) {
                        spots.add(HLRecommendSpotInfo(
                            recommendPoint.id,
                            recommendPoint.name,
                            RecommendLatLng(recommendPoint.lat, recommendPoint.lon),
                            recommendPoint.distance.toInt()))
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return spots
    }

    /**
     * 得到某一楼层的推荐点
     */
    fun getSpotsByStorey(storey: String): List<HLRecommendSpotInfo> {
        val spots = ArrayList<HLRecommendSpotInfo>()
        try {
            aoiInfo?.storeyRecommendPoints?.apply {
                for (storeyRecommend in this) {
                    // This is an exact string match, and if several entries share the storey, all
                    // of their points are appended in list order.
                    if (storey == storeyRecommend.storey) {
                        for (recommendPoint in storeyRecommend.recommendPoints) {
                            spots.add(HLRecommendSpotInfo(
                                recommendPoint.id,
                                recommendPoint.name,
                                RecommendLatLng(recommendPoint.lat, recommendPoint.lon),
                                recommendPoint.distance.toInt()))
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return spots
    }

    fun updateSpots(list: List<HLRecommendSpotInfo>){
    }

    fun setVisible(visible: Boolean){
        this.polygon?.isVisible = visible
    }

    fun isVisible(): Boolean{
        return this.polygon?.isVisible?:false
    }

    fun containsPoint(latLng: LatLng): Boolean{
        return this.polygon?.contains(latLng)?:false
    }

    fun remove(){
        this.polygon?.remove()
        this.polygon = null
    }

    /**
     * Runs the constructor again, so the shape is parsed anew and a second, hidden polygon is
     * added to the same map.
     */
    fun copy(): HLAreaModel{
        return HLAreaModel(aMap, options, aoiInfo)
    }

}
