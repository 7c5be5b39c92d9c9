package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 路径信息
 */
data class WalkRoutePath(var distance: Float=0f,     //距离
                         var duration: Long=0,        //预计时间
                         var strategy: String="",      //路线方案
                         var polylines: ArrayList<HLLatLonPoint> = ArrayList(),    //坐标
                         var steps: ArrayList<HLWalkStep> = ArrayList())
