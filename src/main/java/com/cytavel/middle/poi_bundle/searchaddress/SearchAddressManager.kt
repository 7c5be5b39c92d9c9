/*
 * Opens a Flutter page through FlutterOpenHelper, always with an empty route string and the search
 * settings converted by SearchConfig.toMap(), and reads back what that page returns. Activity and
 * fragment callers pass a request code, while openSearch passes none.
 */
package com.cytavel.middle.poi_bundle.searchaddress

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResult

object SearchAddressManager {

    fun parseSearchResult(intent: Intent): SearchResult? {
        val s = intent.getSerializableExtra("ActivityResult")
        // Any extra that is not a Map, including a missing one, makes the method return null.
        val searchResult = if (s is Map<*, *>) s else null
        return searchResult?.let { SearchResult.fromMap(searchResult) }
    }

    fun openSearchFromActivity(
        activity: Activity,
        searchConfig: SearchConfig,
        requestCode: Int
    ) {
        FlutterOpenHelper.openActivity(activity, "",searchConfig.toMap(), requestCode)
    }

    fun openSearchFromFragment(
        fragment: Fragment,
        searchConfig: SearchConfig,
        requestCode: Int
    ) {
        FlutterOpenHelper.openForResult(fragment,"", searchConfig.toMap(), requestCode)
    }

    /**
     * Takes no request code, unlike the activity and fragment variants.
     */
    fun openSearch(context: Context, searchConfig: SearchConfig) {
        FlutterOpenHelper.openPage(context,"", searchConfig.toMap())
    }
}
