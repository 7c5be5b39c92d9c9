package com.cytavel.vehiclemap.component.navi

import android.content.Context
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

/**
 * One selectable navigation app, identified by type() and its package name.
 */
interface INaviCategory {
    fun type(): Int = getCategoryId()
    fun packageName(): String = getPackageName()
    fun isAvailable(context: Context): Boolean = isInstalled(context)
    fun title(): String = getDisplayName()
    fun navigate(context: Context, naviRequest: NaviRequest): Boolean = startNavi(context, naviRequest)

    /*
     * The same members under the names the categories built on BaseNaviCategory use; a category
     * writes one name of each pair and the other hands on to it.
     */
    fun getCategoryId(): Int = type()
    fun getPackageName(): String = packageName()
    fun isInstalled(context: Context): Boolean = isAvailable(context)
    fun getDisplayName(): String = title()
    fun getDescription(): String = ""
    fun startNavi(context: Context, naviRequest: NaviRequest): Boolean = navigate(context, naviRequest)
    fun getNaviName(): String = title()
    val categoryName: String get() = title()
}
