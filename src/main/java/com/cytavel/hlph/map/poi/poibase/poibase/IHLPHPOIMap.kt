/*
 * Map ability contract extended with a business line getter for the POI map components.
 */
package com.cytavel.hlph.map.poi.poibase.poibase

import com.cytavel.hlph.map.intermediate.IHLPHMapAbility

interface IHLPHPOIMap: IHLPHMapAbility {

    fun getBusinessLine2() : String
}
