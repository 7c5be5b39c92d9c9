/*
 * Loads a home title, a recommended destination and a city open flag on a coroutine scope, and
 * hands each result to the view. The scope is created in onCreate and cancelled in onDestroy. Each
 * fetch uses a null-safe launch, so calls made before onCreate do nothing. Open flags are cached
 * per city code.
 */
package com.cytavel.hitch.business.home.presenter

import android.content.Context

import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchConstantConfig
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineConfigRepo
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

import kotlinx.coroutines.launch

class PlatformPublishPresenterImpl(
    var context: Context?,
    var view: PlatformPublishPresenter.View
) :
    PlatformPublishPresenter {

    /**
     * Null until onCreate runs, so the fetch methods cannot start work before it.
     */
    private var coroutineSupport: CoroutineSupport? = null

    /**
     * Stores only flags from successful responses that carry data, so failures and defaults are
     * fetched again on the next call.
     */
    private val openStatusCache = mutableMapOf<String, Boolean>()

    override fun onDestroy() {
        coroutineSupport?.cancel()
    }

    override fun onCreate() {
        coroutineSupport = CoroutineSupport()
    }

    override fun onPause() {}

    override fun onStop() {}

    override fun onResume() {}

    override fun onLowMemory() {}

    override fun getTitleConfig() {
        val localContext = context ?: return
        // Falls back to the bundled default string when the config or its home info is null.
        coroutineSupport?.launch {
            //首页展示的文案，同配置
            val homeInfo = MainConfigMgr.getConfig(localContext)?.getHomeInfo()
                ?: localContext.getString(R.string.hitch_platform_publish_default)
            view.showTitle(homeInfo)
        }
    }

    override fun getEndRecommendAddress(pos: LatLng) {

        // Only an explicit false stops the request.
        if (HitchConstantConfig.isDriverOrderSoundEnabled == false)
            return

        coroutineSupport?.launch {
            val response = HitchPassengerRepo.getDestinationRecommend(pos)
            if (response.isSuccess) {
                response.data?.endAddressList?.let {
                    // Only the first recommended address is shown; an empty or null list shows
                    // nothing.
                    val address = it.firstOrNull()
                    address?.run { view.showEndRecommendAddress(this) }
                }
            }
        }
    }

    override fun getOpenStatus(cityCode: String) {

        coroutineSupport?.launch {
            val openStatus = openStatusCache[cityCode]
            if (openStatus != null) {
                view.openStatus(openStatus)
                return@launch
            }
            val response = HomepageCombineConfigRepo.isCityOpen2(cityCode)
            // For example, success with open false caches false and shows it; success with no data
            // shows true uncached; a failure carrying open false shows false uncached; anything
            // else shows true.
            val canOpenHistory = when {
                response.isSuccess -> {
                    val openStatusEntity = response.data
                    if (openStatusEntity == null) {
                        true
                    } else {
                        openStatusCache[cityCode] = openStatusEntity.open
                        openStatusEntity.open
                    }
                }

                response.isApiFailed || response.isException -> {
                    response.data?.open ?: true
                }
                else -> true
            }
            view.openStatus(canOpenHistory)
        }
    }

}
