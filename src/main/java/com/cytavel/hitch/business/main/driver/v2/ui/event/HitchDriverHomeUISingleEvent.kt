/*
 * Declares one-shot events for the driver home screen. They cover showing a tab by filter range,
 * and showing or hiding the city and intercity filter panels. They also cover two toast variants
 * and a request to match data by filter range. Each event carries one Int or String, except
 * HideFilterContent, which carries nothing.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.event

import com.cytavel.mvi.core.UISingleEvent

/**
 * The data classes compare by value, so two events with the same filter type are equal.
 * HideFilterContent is one shared instance.
 */
sealed class HitchDriverHomeUISingleEvent : UISingleEvent {

    /**
     * 按筛选范围展示Tab
     */
    data class ShowTabByFilterRange(val filterRange: Int) : HitchDriverHomeUISingleEvent()

    /**
     * 展示同城筛选项内容
     */
    data class ShowCityFilterContent(val filterType: Int) : HitchDriverHomeUISingleEvent()

    /**
     * 隐藏同城筛选项内容
     */
    data class HideCityFilterContent(val filterType: Int) : HitchDriverHomeUISingleEvent()

    /**
     * 展示城际筛选项内容
     */
    data class ShowIntercityFilterContent(val filterType: Int) : HitchDriverHomeUISingleEvent()

    /**
     * 隐藏城际筛选项内容
     */
    data class HideIntercityFilterContent(val filterType: Int) : HitchDriverHomeUISingleEvent()

    /**
     * 隐藏筛选项内容
     */
    object HideFilterContent : HitchDriverHomeUISingleEvent()

    /**
     * 展示 Toast
     */
    data class ShowToast(val msg: String) : HitchDriverHomeUISingleEvent()

    /**
     * 根据插件编码展示 Toast
     */
    data class ShowToastByPlugInCode(val msg: String) : HitchDriverHomeUISingleEvent()

    /**
     * 请求数据
     */
    data class MatchDataByFilter(val filterRange: Int) : HitchDriverHomeUISingleEvent()
}
