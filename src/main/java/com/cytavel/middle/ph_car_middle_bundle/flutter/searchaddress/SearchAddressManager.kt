/*
 * Opens a Flutter address-search page at one fixed route and turns its reply back into a
 * SearchResult. Each open method flattens the SearchConfig with toMap and hands it to
 * FlutterOpenHelper. openForResult and openFromFragment also pass a requestCode so the caller can
 * match the reply, while open passes none.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model.SearchConfig
import com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model.SearchResult

object SearchAddressManager {

    private const val route = "/car_component/search_address/POI"

    fun parseResult(intent: Intent): SearchResult? {
        // Returns null when the "ActivityResult" extra is absent or is not a Map, so callers must
        // handle a missing result.
        val result = intent.getSerializableExtra("ActivityResult") as? Map<*, *> ?: return null
        return SearchResult.fromMap(result)
    }

    fun openForResult(activity: Activity, searchConfig: SearchConfig, requestCode: Int) {
        FlutterOpenHelper.openActivity(activity, route, searchConfig.toMap(), requestCode)
    }

    fun open(context: Context, searchConfig: SearchConfig) {
        FlutterOpenHelper.openPage(context, route, searchConfig.toMap())
    }

    fun openFromFragment(fragment: Fragment, searchConfig: SearchConfig, requestCode: Int) {
        FlutterOpenHelper.openForResult(fragment,route, searchConfig.toMap(), requestCode)
    }
}
