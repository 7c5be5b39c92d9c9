package com.cytavel.mapcommon.poi

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchConstants
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Opens the address search page (SearchAddrActivity) and suspends until it closes. The result is
 * the page's result intent ("key.search.result" and the other extras it sets), or null when the
 * page was cancelled or the context cannot deliver a result.
 */
class PoiPageStarter(private val context: Context) {

    class DynamicBuilder {
        private var activity: Activity? = null

        fun setActivity(activity: Activity) = apply { this.activity = activity }

        fun with(activity: Activity) = setActivity(activity)

        fun activity(activity: Activity) = setActivity(activity)

        fun build() = PoiPageStarter(requireNotNull(activity) { "PoiPageStarter needs an activity" })
    }

    companion object {
        private val requestSeq = AtomicInteger()

        /** The tracking parameters the search page reports with. */
        fun buildParams(applicationSituation: String, userRole: String, searchType: String, businessName: String): Map<String, String> =
            hashMapOf(
                "application_situation" to applicationSituation,
                "user_role" to userRole,
                "search_type" to searchType,
                "business_name" to businessName
            )

        fun buildExtraParams(applicationSituation: String, userRole: String, searchType: String, businessName: String) =
            buildParams(applicationSituation, userRole, searchType, businessName)

        fun buildReportParams(applicationSituation: String, userRole: String, searchType: String, businessName: String) =
            buildParams(applicationSituation, userRole, searchType, businessName)

        fun buildOtherParams(applicationSituation: String, userRole: String, searchType: String, businessName: String) =
            buildParams(applicationSituation, userRole, searchType, businessName)
    }

    /**
     * cityName, cityCode, lat and lng give the page its city and location; keyword is put in the
     * input. searchType is the address being picked (1 start, 2 end, 3 home, 4 company) and
     * sceneType the calling scene. hint, title and the flags are taken as the callers hand them,
     * the search page has no use for them.
     */
    suspend fun startForResult(
        businessType: Int, hint: String?, title: String?, cityName: String?, cityCode: String?,
        lat: Double, lng: Double, keyword: String?, searchType: Int, sceneType: Int = 1,
        cityIsOpen: Boolean? = null, crossCity: Boolean? = null, isCommonAddr: Boolean? = null,
        extraParams: Map<String, String>? = null, isFixAddress: Boolean = false
    ): Intent? {
        val location = SearchHisInfo().also {
            it.name = title
            it.cityName = cityName
            it.cityCode = cityCode
            it.lat = lat
            it.lng = lng
        }
        val intent = Intent(context, SearchAddrActivity::class.java)
            .putExtra(SearchConstants.KEY_SEARCH_TYPE, searchType)
            .putExtra(SearchConstants.KEY_BIZ_TYPE, sceneType)
            .putExtra(SearchConstants.KEY_BUSINESS_TYPE, businessType)
            .putExtra(SearchConstants.KEY_UBT_SITUATION, extraParams?.get("application_situation")?.toIntOrNull() ?: 0)
            .putExtra(SearchConstants.KEY_START_ADDR_ROUTE, location)
            .putExtra(SearchConstants.KEY_ADDRESS_DATA, keyword)
        extraParams?.let { intent.putExtra(SearchConstants.KEY_UBT_PARAMS, HashMap(it)) }
        val activity = context as? ComponentActivity
        if (activity == null) {
            // No activity to take the result: the page opens on its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return null
        }
        return suspendCancellableCoroutine { continuation ->
            val key = "poi_page_starter_" + requestSeq.incrementAndGet()
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) { result ->
                launcher.unregister()
                if (continuation.isActive) {
                    continuation.resume(result.data.takeIf { result.resultCode == Activity.RESULT_OK })
                }
            }
            continuation.invokeOnCancellation { launcher.unregister() }
            launcher.launch(intent)
        }
    }

    suspend fun startPoiSearch(
        businessType: Int, hint: String?, title: String?, cityName: String?, cityCode: String?,
        lat: Double, lng: Double, keyword: String?, searchType: Int, sceneType: Int = 1,
        cityIsOpen: Boolean? = null, crossCity: Boolean? = null, isCommonAddr: Boolean? = null
    ) = startForResult(businessType, hint, title, cityName, cityCode, lat, lng, keyword, searchType, sceneType, cityIsOpen, crossCity, isCommonAddr)

    suspend fun start(
        businessType: Int, hint: String?, title: String?, cityName: String?, cityCode: String?,
        lat: Double, lng: Double, keyword: String?, searchType: Int, sceneType: Int, otherParam: Map<String, String>? = null
    ) = startForResult(businessType, hint, title, cityName, cityCode, lat, lng, keyword, searchType, sceneType, extraParams = otherParam)

    suspend fun startSearch(
        businessType: Int, hint: String?, title: String?, cityName: String?, cityCode: String?,
        lat: Double, lng: Double, keyword: String?, searchType: Int, sceneType: Int, reportExtra: Map<String, String>? = null
    ) = startForResult(businessType, hint, title, cityName, cityCode, lat, lng, keyword, searchType, sceneType, extraParams = reportExtra)

    suspend fun startPage(
        businessType: Int, hint: String?, title: String?, cityName: String?, cityCode: String?,
        lat: Double, lng: Double, keyword: String?, searchType: Int, sceneType: Int, extraData: Map<String, String>? = null
    ) = startForResult(businessType, hint, title, cityName, cityCode, lat, lng, keyword, searchType, sceneType, extraParams = extraData)

    suspend fun startSearchPage(
        businessType: Int, hint: String?, title: String?, cityName: String?, cityCode: String?,
        lat: Double, lng: Double, keyword: String?, searchType: Int, sceneType: Int, extParams: Map<String, String>? = null
    ) = startForResult(businessType, hint, title, cityName, cityCode, lat, lng, keyword, searchType, sceneType, extraParams = extParams)
}
