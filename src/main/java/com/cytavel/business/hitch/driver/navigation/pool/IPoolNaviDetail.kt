/*
 * Declares what a pool-order navigation view offers: it takes start, end and styled waypoint
 * addresses along with order data, picks a route by path id, switches view mode, takes car and
 * corner bitmaps, adjusts margins and reacts to navigation start and stop. Callers supply data
 * through the setter and update methods, then drive the route display through the navigation and
 * route calls.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import android.graphics.Bitmap
import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviAddressItem
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.navigator.model.NaviOverviewOption

interface IPoolNaviDetail {

    /**
     * Every argument is nullable and has no default, so callers must pass all six;
     * updateNaviParams takes the same list with null defaults for partial updates.
     */
    fun setNaviParams(
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        waypointListWithStyle: List<PoolNaviAddressItem>?,
        isNavigation: Boolean?,
        orderId: String?,
        orderStatus: Int?
    )

    /**
     * 设置新地图选路id
     */
    fun setPathId(pathId: Long)

    /**
     * 重置导航
     */
    fun resetNavi()

    /**
     * 选择导航路线
     */
    fun selectPathById(pathId: Long?)

    /**
     * 刷新导航参数
     */
    fun refreshNavi()

    /**
     * 强制关闭导航页面
     */
    fun finishNavi()
    fun stopNavi()
    fun reloadNavi()

    fun getViewMode(): Int

    fun setViewMode(viewMode: Int)

    /**
     * 导航的车牌、四角图标的缓存和样式
     */
    fun setCarAndCornerBitmaps(carBitmap: Bitmap?, fourCornersBitmap: Bitmap?)

    fun showOverview(overviewOption: NaviOverviewOption)

    /**
     * 清除路线
     */
    fun clearRoute()

    /**
     * 更新元素的边距（左，上，右，下）
     */
    fun updateMargin(
        marginLeft: Int? = null,
        marginTop: Int? = null,
        marginRight: Int? = null,
        marginBottom: Int? = null
    )

    /**
     * 更新元素的边距（左，上，右，下）
     */
    fun updateMarginV2(
        paddingLeft: Int? = null,
        paddingTop: Int? = null,
        paddingRight: Int? = null,
        paddingBottom: Int? = null
    )

    /**
     * 设置底部视图边距
     */
    fun updateSettingBottomMargin(overStatus: Boolean = false, margin: Int = 0)

    /**
     * 更新Navi参数
     */
    fun updateNaviParams(
        startAddress: HitchRouteAddr? = null,
        endAddress: HitchRouteAddr? = null,
        waypointListWithStyle: List<PoolNaviAddressItem>? = null,
        isNavigation: Boolean? = null,
        orderId: String? = null,
        orderStatus: Int? = null
    )

    /**
     * 设置使用导航而不是路线查看
     */
    fun setUseNewNavi(isUseNew: Boolean)

    /**
     * 导航启动时
     */
    fun onNaviStart()

    /**
     * 导航结束时
     */
    fun onNaviStop()

    /**
     * Unlike setCarAndCornerBitmaps, these take non-null bitmaps, one image per call.
     */
    fun showCarBitmap(bitmap: Bitmap)
    fun showCornerBitmap(bitmap: Bitmap)

    /**
     * Takes the status as an Int, the same type as the orderStatus argument of both parameter
     * setters.
     */
    fun updateOrderStatus(status: Int)

}
