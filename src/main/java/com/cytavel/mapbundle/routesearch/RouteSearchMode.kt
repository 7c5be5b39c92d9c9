package com.cytavel.mapbundle.routesearch

/**
 * 算路方式: 步行, 驾车, 骑行
 */
enum class RouteSearchMode {
    WALK,
    DRIVE,
    RIDE
}
