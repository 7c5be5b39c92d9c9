/*
 * Holds the morning rush carpool settings for cross-city and in-city trips, plus prompt text;
 * every value except the flag is nullable, so null means not set.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class MorningRushTimeConfig : Serializable{
    //是否有晨间
    var hasMorningRush : Boolean = false
    //城际最早拼车越可以提前时间
    var crossCityEarliestStartTime : Int ?= null
    //市内最早出发时间
    var innerCityEarliestStartTime : Int ?= null
    //城际拼车最晚出发时间
    var crossMorningRushRecommendInterval: Int ?= null
    //市内晨间拼车最晚出发时间
    var innerMorningRushRecommendInterval: Int?= null
    // 晨间拼车提示文案
    var contentText : String ?= null
}
