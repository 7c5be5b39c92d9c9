package com.cytavel.vehiclemap.component.recommend

/**
 * 推荐上车点管理：IPlatformMap 继承它，让一个对象同时给出地图、插锚和推荐点；调用方只按类型持有它
 */
interface IVRecommendSpotManager
