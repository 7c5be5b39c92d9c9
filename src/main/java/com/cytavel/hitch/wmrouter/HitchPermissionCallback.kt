/*
 * Responds to the homepage permission callbacks by starting hitch chat once the phone-state
 * permission is held, and does nothing for the other callbacks. Both the allowed and the denied
 * phone-state callbacks can lead to initIM. initIM starts chat only after the privacy-agreement
 * flag is stored as true, and then runs the initialization on an IO-dispatcher thread.
 */
package com.cytavel.hitch.wmrouter

import android.Manifest
import android.content.Context
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

class HitchPermissionCallback : IHomepagePermissionService {
    override fun onLocationPermissionAllowed(context: Context) {
    }

    override fun onLocationPermissionDenied(context: Context) {
    }

    override fun onPhoneStatePermissionAllowed(context: Context) {
        Logger.log("HitchHomeModule", "HitchPermissionCallback-> onPhoneStatePermissionAllowed")
        initIM(context)
    }

    override fun onPhoneStatePermissionDenied(context: Context) {
        Logger.log("HitchHomeModule", "HitchPermissionCallback-> onPhoneStatePermissionDenied")
        // The grant is checked again here; if READ_PHONE_STATE is held despite the denied
        // callback, the allowed path runs and chat still starts.
        if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            onPhoneStatePermissionAllowed(context)
        }
    }

    override fun onExternalStoragePermissionAllowed(context: Context) {
    }

    override fun onExternalStoragePermissionDenied(context: Context) {
    }

    override fun onAllHomePermissionAllowed(context: Context) {
    }

    override fun onUserDenied(context: Context) {
    }

    private fun initIM(context: Context) {
        val isPrivacyAgree =
            SPHandle.getInstance(
                context,
                "sp_hello_bike_app"
            )
                .getBoolean(
                    "sp_is_user_agree_privacy",
                    false
                )
        // When the flag is absent the default false applies, so chat stays off until the flag is
        // stored as true.
        if (!isPrivacyAgree) {
            return
        }
        Logger.log("HitchHomeModule", "HitchPermissionCallback-> HitchImManager.init()")
        // initChat runs on a Dispatchers.IO thread through asExecutor, so this callback returns
        // without waiting for initialization.
        Dispatchers.IO.asExecutor().execute { HitchImManager.instance.initChat(context) }
    }
}
