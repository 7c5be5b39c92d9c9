/*
 * Starts the change-mobile screen for a result and registers a converter under the same request
 * code, 100, which answers with the phone number read from the user-info store rather than from
 * the returned Intent.
 */
package com.cytavel.hitch.flutter.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import kotlinx.coroutines.CoroutineScope

class PlatformUserChangeMobileHandler : IHitchFlutterUrlHandler {
    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        // Only an Activity can start for a result, so other contexts launch nothing; the converter
        // below is registered either way.
        if (context is Activity) {
            context.startActivityForResult(
                Intent(
                    context,
                    ChangeMobileActivity::class.java
                ), 100
            )
        }
        FlutterBoostWrapper.registerResultConverter(100, object : ResultConverter {
            override fun convert(data: Intent?): Map<String, Any> {
                // The converter unregisters itself on its first call, so it serves one result, and
                // it ignores data.
                FlutterBoostWrapper.removeResultConverter(100)
                return mapOf("phone" to DBAccessor.getInstance().getUserInfoAccessor().getPhone())
            }
        })
        return true
    }
}
