/*
 * Base fragment of the POI map: it builds and wires the map's components and exposes helpers for
 * the business line, eco-city checks and the POI picker. In onViewCreated it reads the serialized
 * Args, then initComponents creates each component through overridable factory methods, and only
 * after that are they started in a fixed order. Creation order matters because later factories
 * receive earlier components: anchor takes recommend and map, and the position cache takes
 * recommend and is then bound to the map component. Subclasses must supply the AOI and map
 * components and may replace the others.
 */
package com.cytavel.hlph.map.poi.poibase.poibase

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.cytavel.hlph.map.HLPHMapBusinessLine
import com.cytavel.hlph.map.intermediate.VehicleMapFragmentPublic
import com.cytavel.hlph.map.poi.poibase.anchor.AnchorComponent
import com.cytavel.hlph.map.poi.poibase.follow.FollowComponent
import com.cytavel.hlph.map.poi.poibase.map.MapComponent
import com.cytavel.hlph.map.poi.poibase.positioncache.PositionCacheComponent
import com.cytavel.hlph.map.poi.poibase.recommend.RecommendSpotComponent
import com.cytavel.hlph.map.poi.poibase.station.AoiComponent
import com.cytavel.hlph.map.util.toPoiAddress
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.servicepoi.model.POISelectResult
import java.io.Serializable
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class HLPHPOIMapFragment : VehicleMapFragmentPublic(), IHLPHPOIMap {

    protected lateinit var followComponent: FollowComponent
    protected lateinit var anchorComponent: AnchorComponent
    protected lateinit var recommendComponent: RecommendSpotComponent
    protected lateinit var mapComponent: MapComponent
    protected lateinit var aoiComponent: AoiComponent
    protected lateinit var positionCacheComponent: PositionCacheComponent

    /**
     * Stays empty unless Args carries a non-empty business line or changeBusinessLine sets one;
     * getBusinessLine2 returns it.
     */
    protected var businessLine = ""

    override fun getBusinessLine2(): String {
        return businessLine
    }

    abstract fun createAoiComponent(): AoiComponent

    abstract fun createMapComponent(): MapComponent

    open fun createRecommendComponent(): RecommendSpotComponent {
        return RecommendSpotComponent(this)
    }

    open fun createFollowComponent(): FollowComponent {
        return FollowComponent(this)
    }

    open fun createAnchorComponent(): AnchorComponent {
        return AnchorComponent(this, recommendComponent, mapComponent)
    }

    open fun createPositionCacheComponent(): PositionCacheComponent {
        return PositionCacheComponent(this, recommendComponent)
    }

    @Keep
    class Args : Serializable {
        var businessLine: String? = null
        // VehicleMapType
        var mapStyle: Int? = null
        var lat: String = ""
        var lng: String = ""
    }

    protected var args: Args? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parsing runs before initComponents, so businessLine and args are already set when any
        // component is created.
        parseArguments(arguments)
        initComponents()
        // Components are started only after initComponents has assigned every lateinit field.
        followComponent.start()
        anchorComponent.start()
        recommendComponent.setupRecommendStyle()
        mapComponent.start()
        aoiComponent.start()
        positionCacheComponent.start()
    }

    private fun parseArguments(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        // A missing or wrongly typed "args" entry leaves args null, and that also triggers the
        // default map type below.
        args = arguments.getSerializable("args") as? Args
        if (args?.mapStyle == null) {
            // Writes vehicle_map_type 1 into the fragment's own arguments when Args gives no
            // mapStyle.
            getArguments()?.putInt("vehicle_map_type", 1)
        }
        val originBusinessLine = args?.businessLine
        if (!originBusinessLine.isNullOrEmpty()) {
            businessLine = originBusinessLine
        }
    }

    open fun initComponents(){
        // Order matters: recommend and follow come first, the position cache is bound to the map
        // component as soon as that exists, and anchor comes last because createAnchorComponent
        // reads recommendComponent and mapComponent.
        recommendComponent = createRecommendComponent()
        followComponent = createFollowComponent()
        positionCacheComponent = createPositionCacheComponent()
        mapComponent = createMapComponent().also {
            positionCacheComponent.bindMapComponent(it)
        }
        aoiComponent = createAoiComponent()
        anchorComponent = createAnchorComponent()
    }

    protected open fun applyBusinessLine(@HLPHMapBusinessLine businessLine: String) {
        recommendComponent.switchBusinessLine(businessLine)
    }

    /**
     * Delegates to MapComponent's cached per-city lookup and works only after onViewCreated has
     * run initComponents.
     */
    suspend fun checkEcoCityOpen(): Boolean {
        return mapComponent.getEcoCurrentCityOpen()
    }

    suspend fun openPoiSelect(params: HLPHPOIParams): POISelectResult? {
        // Returns null without opening anything when the fragment has no context. Otherwise it
        // suspends until the openPoi callback resumes it with the picked address wrapped in a
        // POISelectResult.
        return context?.let { ctx ->
            suspendCancellableCoroutine<POISelectResult?> { continuation ->
                HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoi(ctx, params) {
                    continuation.resume(POISelectResult().apply { poiAddress = it })
                }
            }
        }
    }

    /**
     * The business type comes from the current business line, and the current recommended POI, if
     * there is one, pre-fills the address.
     */
    open fun buildPoiParams(): HLPHPOIParams {
        return HLPHPOIParams().apply {
            businessType = HLPHMapBusinessLine.getBusinessType(getBusinessLine2())
            searchAddressType = 1
            poiAddress = recommendComponent.getCurrentPoi()?.toPoiAddress()
        }
    }

    /**
     * 更改业务线
     * @param businessLine 业务线
     * */
    open fun changeBusinessLine(@HLPHMapBusinessLine businessLine: String) {
        // Passing the current line again does nothing, so applyBusinessLine runs only on a real
        // change. A business line taken from Args sets the field without calling
        // applyBusinessLine.
        if (this.businessLine == businessLine) {
            return
        }
        this.businessLine = businessLine
        applyBusinessLine(businessLine)
    }

    protected suspend fun loadAoi() {
        return aoiComponent.refreshAoi()
    }

    companion object
}
