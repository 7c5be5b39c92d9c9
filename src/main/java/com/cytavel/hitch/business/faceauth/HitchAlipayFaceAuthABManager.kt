package com.cytavel.hitch.business.faceauth

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 支付宝人脸认证分流: whether this user's A/B group takes face authentication through Alipay
 * (HitchFaceAuthManager, HitchFaceToastHelper). Read from the cached A/B tweaks on each call; off when the
 * config center can't answer.
 */
object HitchAlipayFaceAuthABManager {

    private const val alipayFaceAuthKey = "hitch_alipay_face_auth"

    fun isAlipayFaceAuthEnabled(): Boolean =
        try {
            ConfigCenterManager.Companion.instance().getAbTweaks().getCachedBooleanTweak(alipayFaceAuthKey, false).getValue()
        } catch (e: Exception) {
            false
        }
}
