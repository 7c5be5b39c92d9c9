/*
 * Launches the address search screen for a result in home or company mode, chosen from the "type"
 * param, and registers a one-shot converter under REQUEST_CODE_SEARCH_ADDRESS that returns an
 * empty map.
 */
package com.cytavel.hitch.flutter.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import kotlinx.coroutines.CoroutineScope

class SearchAddressHandler : IHitchFlutterUrlHandler {

    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        // A missing or non-Int type becomes 0 and selects HOME; 1, 2 or any other Int selects
        // COMPANY.
        val type = params?.get("type") as? Int ?: 0
        val searchType = when (type) {
            0 -> SearchType.HOME.type
            else -> {
                SearchType.COMPANY.type
            }
        }

        // The context must be an Activity here, otherwise the cast throws before the converter is
        // registered.
        SearchAddressActivity.launchForResult(
            context as Activity,
            searchType,
            "",
            REQUEST_CODE_SEARCH_ADDRESS
        )

        FlutterBoostWrapper.registerResultConverter(REQUEST_CODE_SEARCH_ADDRESS, object: ResultConverter {
            override fun convert(data: Intent?): Map<String, Any> {
                FlutterBoostWrapper.removeResultConverter(REQUEST_CODE_SEARCH_ADDRESS)
                return mapOf()
            }
        })

        return true
    }

}

/**
 * Shared key tying the launched search to its registered converter.
 */
const val REQUEST_CODE_SEARCH_ADDRESS = 1002
