/*
 * Click handler that opens the Flutter navigation settings route in a FlutterHostActivity, started
 * for a result from the given fragment.
 */
package com.cytavel.maphitch

import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import kotlin.collections.mapOf

/**
 * "导航设置"按钮点击：打开 Flutter 导航设置页，请求码 1689。
 */
internal class NavSettingAction(
    private val fragment: HitchDriverOrderNaviFragment
) : () -> Unit {
    override fun invoke() {
        // Request code 1689 identifies this launch when its result is returned, and the route
        // receives showDefaultNavigation set to 0.
        FlutterActivityOpenHelper.openFromFragmentForResult(
            fragment,
            FlutterHostActivity::class.java,
            "/economic_driver/navigation_setting/page",
            mapOf("showDefaultNavigation" to 0),
            1689
        )
    }
}
