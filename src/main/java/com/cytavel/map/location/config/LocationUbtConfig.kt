/*
 * Holds tuning values parsed from config JSON. Zero or negative values make HLLocationConfig use
 * its defaults.
 */
package com.cytavel.map.location.config

//ubt相关配置
class LocationUbtConfig {
    var locationAcc:Float = 0f
    var timeInterval:Long = 0
    //单位：秒
    var waitTime:Int = 0
}
