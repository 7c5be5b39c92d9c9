/*
 * Keeps a fixed whitelist of two action strings and checks candidates against it.
 */
package com.cytavel.advertbundle.config

/**
 * 运营返回的行为类型
 */
object BusinessAction {

    //页面路路由分发

    private const val ACTION_DISPATCH = "activity.dispatcher.distribute"


    private const val ACTION_RESOURCES = "advertising.ebike.resources"

    private val ALLOWED_ACTIONS = arrayListOf(ACTION_DISPATCH,
        ACTION_RESOURCES)

    /**
     * Exact, case-sensitive match; an empty or unlisted string returns false.
     */
    fun isAllowedAction( action:String):Boolean{
        return ALLOWED_ACTIONS.contains(action)

    }

}
