/*
 * Opens the navigation settings screen for a result, always with request code 2201. If
 * MapNavigationABUtils reports navigation enabled for the context, it starts a native activity by
 * class name. Otherwise it opens a Flutter page through FlutterActivityOpenHelper from the
 * fragment. Nothing happens when the fragment has no context.
 */
package com.cytavel.map.navigator.drive

import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.map.navigator.utils.MapNavigationABUtils

/**
 * 导航服务设置
 */
internal class NavigationSettingAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        fragment.context?.let {
            if (MapNavigationABUtils.isNavigationEnabled(it)) {
                // 进入原生开关页面
                fragment.activity?.let { act ->
                    val intent = Intent()
                    // The target is named by a string, so it is not checked when compiling.
                    intent.setClassName(act, "com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity")
                    intent.putExtra("fromType", 4)
                    intent.putExtra("businessType", 24)
                    // Because the activity starts it, the result arrives in the activity's
                    // onActivityResult, not the fragment's. Both branches use 2201, so one result
                    // check can cover either screen.
                    act.startActivityForResult(intent, 2201)
                }
            } else {
                // 进入flutter开关页面
                FlutterActivityOpenHelper.openFromFragmentForResult(
                    fragment,
                    FlutterHostActivity::class.java,
                    "/economic_driver/navigation_setting/page",
                    mapOf(Pair("showDefaultNavigation", 0)),
                    requestCode = 2201
                )
            }
        }
    }
}
