package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.mapbundle.LocationManager

/**
 * The values the V1 driver home presenter reads lazily: its filter grey flag, the guids of the
 * orders already exposed, and the city it was opened in.
 */
object HitchDriverSuccessManager {

    /** The passenger filter grey flag of the home the presenter serves. */
    fun filterGrayLazy(view: HitchDriverSuccessPresenterNew.View): Boolean = view.isPaxFilterEnabled()

    /** An empty set for the guids of the orders this presenter has exposed. */
    fun getSeenGuidsLazy(view: HitchDriverSuccessPresenterNew.View): HashSet<String> = HashSet()

    fun getCityCodeLazy(view: HitchDriverSuccessPresenterNew.View): String =
        LocationManager.getInstance().curCityCode ?: ""

    /** The located city, read when first asked for. */
    fun getDefaultCityLazy(view: HitchDriverSuccessPresenterNew.View): Lazy<String> =
        lazy { LocationManager.getInstance().curCityCode ?: "" }
}
