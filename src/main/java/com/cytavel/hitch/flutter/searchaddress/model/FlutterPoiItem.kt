package com.cytavel.hitch.flutter.searchaddress.model

import com.cytavel.hitch.flutter.model.FlutterLatLonPoint.FlutterLatLonPoint
import com.cytavel.hitch.flutter.model.FlutterSubPoiItem.FlutterSubPoiItem

/**
 * @param title                 名称
 * @param snippet               地址
 * @param distance              当前搜索点与结果之间的距离
 * @param latLonPoint           坐标点
 * @param shopID                商铺id
 * @param poiId                 唯一id
 * @param provinceName          省或直辖市名称
 * @param provinceCode          省或直辖市区域编码
 * @param cityName              地级市或特别行政区名称
 * @param cityCode              地级市或特别行政区区域编码
 * @param enter                 入口
 * @param exit                  出口
 * @param adName                区县或区县级市名称
 * @param adCode                区县或区县级市区域编码
 * @param tel                   电话
 * @param email                 电子邮箱
 * @param direction             方向
 * @param postcode              邮编
 * @param website               网址
 */
class FlutterPoiItem {
    /**
     * Plain mutable holder for one place result; every field may be null, except distance.
     */
    var poiId: String? = null

    var title: String? = null

    var snippet: String? = null

    var tel: String? = null

    var typeDes: String? = null

    var adName: String? = null

    var adCode: String? = null

    var cityName: String? = null

    var cityCode: String? = null

    var provinceCode: String? = null

    var provinceName: String? = null

    var email: String? = null

    var direction: String? = null

    var postcode: String? = null

    var shopID: String? = null

    var businessArea: String? = null

    var typeCode: String? = null

    var parkingType: String? = null

    var website: String? = null

    /**
     * Defaults to 0, so an absent distance cannot be told apart from a real zero.
     */
    var distance = 0

    var latLonPoint: FlutterLatLonPoint? = null

    var enter: FlutterLatLonPoint? = null

    var exit: FlutterLatLonPoint? = null

    /**
     * Null means no sub-places were supplied, which is not the same as an empty list.
     */
    var subPois: List<FlutterSubPoiItem>? = null
}
