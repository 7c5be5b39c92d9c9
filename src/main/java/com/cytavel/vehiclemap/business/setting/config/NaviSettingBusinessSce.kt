/*
 * Holds integer scene codes for riding navigation, bicycle parking points and motorcycle parking
 * points.
 */
package com.cytavel.vehiclemap.business.setting.config

object NaviSettingBusinessSce {
    const val SCENE_1 = 1//骑行导航
    const val SCENE_2 = 2//单车停车点
    const val SCENE_3 = 3//摩托车停车点
}
