/*
 * Opens the passenger pre-order detail screen for a result from Flutter and shapes that result
 * into a map for the caller. The match and order maps are turned into JSON and parsed into
 * PassengerMatchOrderInfo and PassengerOrderDetail extras, and a ResultConverter registered under
 * requestCode reads back the invited driver's guid from shared preferences.
 */
package com.cytavel.hitch.flutter.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope

class HitchOrderDetailDriverHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        try {
            val matchInfo = JsonUtils.toJson(params?.get("matchInfo"))
            val orderInfo = JsonUtils.toJson(params?.get("orderInfo"))
            val inviteSource = params?.get("inviteSource") as? String ?: ""
            // Only the exact string "1" counts as invited and becomes extra value 1; any other or
            // missing inviteSource gives 0.
            val invited = inviteSource.isNotEmpty() && inviteSource == "1"
            val intent = Intent(context, HitchOrderDetailPassengerPreActivity::class.java).apply {
                putExtra(
                    "match_driver_data",
                    JsonUtils.fromJson(matchInfo, PassengerMatchOrderInfo::class.java)
                )
                putExtra(
                    "match_passenger_data",
                    JsonUtils.fromJson(
                        orderInfo, PassengerOrderDetail::class.java
                    )
                )
                putExtra(
                    "key_from_receive_order",
                    206
                )
                putExtra(
                    "key_invite_source",
                    if (invited) 1 else 0
                )
            }
            // The converter is registered under requestCode before the activity is launched with
            // that same code.
            FlutterBoostWrapper.registerResultConverter(
                requestCode,
                object : ResultConverter {
                    override fun convert(intent: Intent?): Map<String, Any> {
                        // Removing the converter first makes it one-shot for this requestCode.
                        FlutterBoostWrapper.removeResultConverter(requestCode)
                        // Read the invited driver's guid once, then clear it
                        val invitedInfo =
                            HitchSPConfig.getSpHandle(context).getString("invite_success_driver_guid", "")
                        HitchSPConfig.getSpHandle(context).remove("invite_success_driver_guid")
                        // With no stored guid, the default passed to getString makes "invited" map
                        // to an empty string.
                        return mapOf("invited" to invitedInfo)
                    }
                })
            (context as? Activity)?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // True is returned even when an exception was caught or the context was not an Activity
        // and nothing started.
        return true
    }
}
