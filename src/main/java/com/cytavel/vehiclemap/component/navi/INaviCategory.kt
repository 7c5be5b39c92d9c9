package com.cytavel.vehiclemap.component.navi

import android.content.Context
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

/**
 * One selectable navigation app, identified by type() and its package name.
 */
interface INaviCategory {
    fun type(): Int
    fun packageName(): String
    fun isAvailable(context: Context): Boolean
    fun title(): String
    fun navigate(context: Context, naviRequest: NaviRequest): Boolean
}
