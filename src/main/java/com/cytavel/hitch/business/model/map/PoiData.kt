package com.cytavel.hitch.business.model.map

/**
 * POI 搜索结果中的单个 POI 数据
 * */
data class PoiData(
        var id: String? = "",
        var parent: String? = "",// 当前POI的上级POI
        var childType: String? = "",// 子POI类型
        var name: String? = "",// 名称
        var type: String? = "",// 兴趣点类型信息
        var typeCode: String? = "",// 兴趣点类型编码
        var bizType: String? = "",// 行业类型
        var address: String? = "",// 兴趣点地址信息
        var location: String? = "",// 兴趣点经纬度
        var tel: String? = "",// 电话
        var cityCode: String? = "",// 城市编码
        var cityName: String? = "",// 城市名
        var adCode: String? = "",// 区域编码
        var adName: String? = "",// 区域名称
        var importance: String? = "",// 权值信息
        var shopId: String? = "",// 商铺id
        var shopInfo: String? = "",// 商户信息
        var poiWeight: String? = "",// POI权重
        var distance: String? = "",// 距离
        var pname: String? = ""// 隶属父级
)
