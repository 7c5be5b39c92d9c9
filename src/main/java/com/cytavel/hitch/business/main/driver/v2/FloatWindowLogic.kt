/*
 * Prompts the driver to set up the floating window from the fragment, in two mutually exclusive
 * stages. If the system overlay permission is missing, it shows a permission dialog whose result
 * listener handles the grant. Only when the permission is already held but the app's own
 * float-window switch is off does it show the status dialog instead.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitchplatform.utils.showLongToast
import com.cytavel.vehicle.ui.floatwindow.permission.OnPermissionResult

// 悬浮窗相关逻辑
fun HitchDriverAuthSuccessFragmentV2.checkFloatWindowSetup() {
    if (!HitchDriverFloatWindowUtils.checkFloatWindowPermission(requireActivity())) {
        HitchDriverFloatWindowUtils.showFloatWindowPermissionDialog(
            requireActivity(),
            "请开启系统悬浮窗权限",
            "建议开启悬浮窗权限，以确保APP退到后台时车费及时到账，有助于保障您与乘客的行程安全。",
            1,
            object : OnPermissionResult {
                // Denial is deliberately left empty, so nothing else happens on refusal.
                override fun onDenied() {
                }

                override fun onGranted() {
                    context?.showLongToast("权限开启成功，后续可前往车主个人中心-出行偏好页面进行查看和调整")
                    // Turns the app's own float-window switch on as soon as the system permission
                    // is granted.
                    HitchDriverFloatWindowConfigManager.setFloatWindowStatus(requireActivity(), true)
                }
            }
        )
    } else if (!HitchDriverFloatWindowConfigManager.isFloatWindowEnabled(requireActivity())) {
        HitchDriverFloatWindowUtils.showFloatWindowStatusDialog(
            requireActivity(),
            "请开启顺风车悬浮窗功能",
            "建议开启悬浮窗功能，以确保APP退到后台时车费及时到账，有助于保障您与乘客的行程安全。",
            1
        )
    }
}
