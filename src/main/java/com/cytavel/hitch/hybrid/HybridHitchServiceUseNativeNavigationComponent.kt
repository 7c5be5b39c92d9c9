/*
 * Records which navigation app the user picks by writing a display name into the given
 * DefaultNavigationParam.
 */
package com.cytavel.hitch.hybrid

import com.cytavel.hitch.hybrid.model.DefaultNavigationParam
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.HelloNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

internal class HybridHitchServiceUseNativeNavigationComponent(
    private val param: DefaultNavigationParam
) : VehicleNaviCategoryManager.ISelectNaviCallback {
    override fun onSelectNaviCallback(naviCategory: INaviCategory, naviRequest: NaviRequest?): Boolean {
        // The category is matched by its concrete type, and any unlisted category sets type to "".
        // For example, an unknown INaviCategory yields an empty name.
        param.type = when(naviCategory) {
            is HelloNaviCategory -> "示例内置导航"
            is GDNaviCategory -> "高德地图"
            is BaiduNaviCategory -> "百度地图"
            is QQNaviCategory -> "腾讯地图"
            else -> ""
        }
        // Returns true for every category, including unknown ones, and never reads the request.
        return true
    }
}
