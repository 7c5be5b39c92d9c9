/*
 * Makes a category that always reports itself as available, yet whose navigate never launches
 * anything and always returns false.
 */
package com.cytavel.vehiclemap.component.navi

import android.content.Context
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

class HelloNaviCategory : BaseNaviCategory() {
    override fun packageName() = "com.syvoro.easybike"

    override fun title() = "哈啰内置导航"

    override fun type() = 1

    override fun isAvailable(context: Context): Boolean {
        return true
    }

    override fun navigate(context: Context, naviRequest: NaviRequest): Boolean {
        return false
    }

    companion object
}
