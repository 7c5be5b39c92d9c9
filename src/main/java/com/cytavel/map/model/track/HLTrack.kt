package com.cytavel.map.model.track

/**
 * 轨迹实体
 * @see HLTrackPoint
 */

data class HLTrack(
        /**
         * 轨迹起点, 即开始的轨迹坐标
         */
        var start: HLTrackPoint? = null,
        /**
         * 轨迹终点, 即结束时的坐标
         */
        var end: HLTrackPoint? = null,
        /**
         * 中间运动时的每个轨迹坐标点
         */
        var points: ArrayList<HLTrackPoint> = arrayListOf()
)
