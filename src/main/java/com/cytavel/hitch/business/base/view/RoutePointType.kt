package com.cytavel.hitch.business.base.view

/**
 * 路线途径点样式
 */
enum class RoutePointType{
    /**
     * 出发地
     */
    START,
    /**
     * 目的地
     */
    END,
    /**
     * 出发地，带文案
     */
    START_TXT,
    /**
     * 目的地，带文案
     */
    END_TXT,
    /**
     * 乘客出发地
     */
    PASSENGER_START,
    /**
     * 乘客目的地
     */
    PASSENGER_END,
    /**
     * 配送乘客出发地
     */
    PASSENGER_START_A,
    /**
     * 配送乘客目的地
     */
    PASSENGER_END_A,
    /**
     * 配送乘客出发地
     */
    PASSENGER_START_B,
    /**
     * 配送乘客目的地
     */
    PASSENGER_END_B,
    /**
     * 配送乘客出发地
     */
    PASSENGER_START_C,
    /**
     * 配送乘客目的地
     */
    PASSENGER_END_C,
    /**
     * 多目的地路径起点
     */
    MULTI_PATH_START,
    /**
     * 多目的地路径终点
     */
    MULTI_PATH_END,
    /**
     * 寄件-目的地
     */
    SEND_TEXT,

    /**
     * 新寄件-已揽件
     */
    SEND_NEW_TEXT,

    /**
     * 取件-已揽件
     */
    RECEIVE_TEXT,

    /**
     * 取件-已送到
     */
    GET_TEXT,
}
