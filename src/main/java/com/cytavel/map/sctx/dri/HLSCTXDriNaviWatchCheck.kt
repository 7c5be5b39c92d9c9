/*
 * Sets the path state true when AMapNavi changes from destroyed to live, then stores the current
 * flag.
 */
package com.cytavel.map.sctx.dri

import com.amap.api.navi.AMapNavi

/**
 * 导航实例从销毁状态恢复时，通知导航状态更新
 */
internal fun naviWatchCheck() {
    var destroyed = AMapNavi.isDestroyed()
    if (HLSCTXDriManager.naviDestroyed && !destroyed) {
        AMapNaviState.pathState().value = true
    }
    HLSCTXDriManager.naviDestroyed = destroyed
}
