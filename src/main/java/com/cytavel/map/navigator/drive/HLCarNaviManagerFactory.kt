/*
 * Supplies an ICarNaviManager by building a new GDCarNaviManager from the given context on each
 * call.
 */
package com.cytavel.map.navigator.drive

import android.content.Context
import com.cytavel.map.navigator.interf.ICarNaviManager

/**
 * 车辆导航管理器工厂类
 */
object HLCarNaviManagerFactory {

    fun createManager(context: Context): ICarNaviManager {
        return GDCarNaviManager(context)
    }
}
