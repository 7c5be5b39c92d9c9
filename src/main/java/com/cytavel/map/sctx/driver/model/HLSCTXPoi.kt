package com.cytavel.map.sctx.driver.model

/**
 * 更新目的地/起点时需要传入poi信息时使用
 */
class HLSCTXPoi(var poiId: String = "", // poiId 自定义poi传入0
                              var poiType: String = "") // poi类型 0代表自定义poi
