/*
 * Chooses how POI selection starts on the homepage map: the plain picker, a wheel dialog of
 * recommended areas, or the picker in map mode. It also keeps that area dialog in step when the
 * station changes. startSelectPoi asks getSearchInterventionType, which combines the business
 * line, the recommendation hit, the area list and an AB flag. At most one AoiChooseDialog is held
 * in chooseDialog. It is built once, refilled on later calls, and cleared when dismissed or
 * closed, so the next show builds a new one.
 */
package com.cytavel.hlph.map.poi.homepage.aoi

import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.SearchInterventionType
import com.cytavel.hlph.map.ab.HLPHMapABUtil
import com.cytavel.hlph.map.legacy.toAreaInfo
import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.poibase.HLPHPOIMapFragment
import com.cytavel.hlph.map.poi.poibase.positioncache.PositionCacheComponent
import com.cytavel.hlph.map.poi.poibase.station.AoiComponent
import com.cytavel.hlph.map.poi.poibase.station.dialog.AoiChooseDialog
import com.cytavel.hlph.map.poi.poibase.util.isHitchOrTaxi
import com.cytavel.hlph.map.util.toMapAddress
import kotlinx.coroutines.launch

class HomepageAoiComponent(
    mapFragment: HLPHPOIMapFragment,
    mapComponent: MapComponent,
    positionCacheComponent: PositionCacheComponent,
) : AoiComponent(mapFragment, mapComponent, positionCacheComponent) {

    val mapFragment = mapFragment

    /**
     * Null whenever no dialog is held; both the dismiss callback and closeDialog reset it.
     */
    private var chooseDialog: AoiChooseDialog? = null

    private fun closeDialog() {
        chooseDialog?.dismissSafely()
        chooseDialog = null
    }

    fun dismissDialog() {
        closeDialog()
    }

    private fun selectPoiAndMove() {
        // Waits until the fragment is resumed before opening the picker. A null result or a null
        // poiAddress leaves the map untouched.
        mapFragment.lifecycleScope.launchWhenResumed {
            val poiParams = mapFragment.buildPoiParams()
            poiParams.pageType = 2
            mapFragment.openPoiSelect(poiParams)?.poiAddress?.let {
                // Animates only when the address was not picked on the map itself.
                mapComponent().selectRecommendPoiQuietly(
                    poiAddress = it.toMapAddress(),
                    animate = !it.isFromMap(),
                )
            }
        }
    }

    private fun showOrUpdateAoiChooseDialog() {
        val activity = mapFragment.activity ?: return
        // Never attaches a dialog to an activity that is finishing or already destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        if (chooseDialog == null) {
            // Service is 1 for the "TAXI" business line and 2 for any other value.
            val service = if (mapFragment.businessLine2 == "TAXI") 1 else 2
            chooseDialog = AoiChooseDialog(service).apply {
                setOnDismissCallback {
                    chooseDialog = null
                }
            }
            // Data is set before showDialog. The update returns without effect if the dialog has
            // no innerFragment yet or areaInfoList is null.
            updateAoiChooseDialog()
            chooseDialog?.showDialog(activity, "AoiChooseDialog")
        } else {
            updateAoiChooseDialog()
        }
    }

    private fun updateAoiChooseDialog() {
        val innerFragment = chooseDialog?.innerFragment ?: return
        val areaInfo = areaInfoList() ?: return
        innerFragment.lifecycleScope.launchWhenResumed {
            innerFragment.setData(areaInfo.map { it.toAreaInfo() })
            innerFragment.setWheelViewItemSelectedListener {
                // getOrNull keeps an out-of-range wheel index from throwing; selectArea then
                // receives a null id.
                val currentArea = areaInfo.getOrNull(it)
                mapFragment.recommend.selectArea(currentArea?.id)
                // 不移动地图
            }
            innerFragment.setConfirmTextClick {
                val selectedArea = innerFragment.getSelectedArea()
                mapFragment.recommend.selectArea(selectedArea?.id)
                // 不移动地图
                closeDialog()
            }
            // Cancel does not close the dialog here; it opens the picker with pageType 2.
            innerFragment.setCancelTextClick {
                selectPoiAndMove()
            }
        }
    }

    /**
     * NONE opens the picker with pageType 1 and MAP with pageType 2. Either way, a null result
     * skips onPoiSelected. CARD shows the area dialog instead, and any other type does nothing.
     */
    override suspend fun startSelectPoi() {
        when (getSearchInterventionType()) {
            SearchInterventionType.NONE -> {
                mapFragment
                    .buildPoiParams().also {
                        it.pageType = 1
                    }
                    .let { params ->
                        mapFragment.openPoiSelect(params)?.let {
                            onPoiSelected(it)
                        }
                    }
            }
            SearchInterventionType.CARD -> showOrUpdateAoiChooseDialog()
            SearchInterventionType.MAP -> {
                mapFragment
                    .buildPoiParams().also {
                        it.pageType = 2
                    }
                    .let { params ->
                        mapFragment.openPoiSelect(params)?.let {
                            onPoiSelected(it)
                        }
                    }
            }
            else -> Unit
        }
    }

    override fun stationChanged() {
        // A null hit or a null area list leaves any current dialog as it is.
        if (isRecommendHit() == null) return
        if (areaInfoList() == null) return
        // 命中推荐策略且 AB 开关未开启时，按业务线展示或关闭弹窗
        if (isRecommendHit() == true && !isAbEnabled()) {
            // Example: a hit with AB off shows or refreshes the dialog on hitch or taxi, and
            // closes it on other lines.
            mapFragment.lifecycleScope.launch {
                if (mapFragment.isHitchOrTaxi()) showOrUpdateAoiChooseDialog()
                else closeDialog()
            }
        } else {
            // 否则关闭弹窗
            closeDialog()
        }
    }

    private fun isAbEnabled() = HLPHMapABUtil.instance.isFeatureOneEnabled(mapFragment.abScene())

    /**
     * Checks run in order. Example: on a hitch or taxi line with AB on and a hit, the result is
     * MAP; with AB off, the same hit gives CARD only if the area list is non-empty.
     */
    private suspend fun getSearchInterventionType(): SearchInterventionType {
        return when {
            !mapFragment.isHitchOrTaxi() -> {
                SearchInterventionType.NONE
            }

            !isAbEnabled() -> {
                if (isRecommendHit() == true && !areaInfoList().isNullOrEmpty()) {
                    SearchInterventionType.CARD
                } else {
                    SearchInterventionType.NONE
                }
            }

            else -> {
                if (isRecommendHit() == true) {
                    SearchInterventionType.MAP
                } else {
                    SearchInterventionType.NONE
                }
            }
        }
    }
}
