/*
 * Only calls moveMapAnimated, suspending until it returns, with no other work.
 */
package com.cytavel.hlph.map.poi.qjgz

/**
 * 恢复用户选取位置
 */
private suspend fun PlatformMapFragment.restoreUserSelectedLocation() {
        moveMapAnimated()
    }
