/*
 * Security center listener whose callbacks for lost track, trip arrival and activity results all
 * have empty bodies, so passing it in has no effect.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Intent

import com.cytavel.middle.securitycenter.SecurityCenterStarter

/**
 * 安全中心回调
 */
class SecurityCenterCompleteListener : SecurityCenterStarter.OnSecurityCenterCompleteListener {
    /**
     * 轨迹丢失
     */
    override fun onLost() {
    }

    /**
     * 行程结束
     */
    override fun onArrival() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
