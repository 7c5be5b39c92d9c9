/*
 * Wraps a single open flag, which is true unless a value is supplied.
 */
package com.cytavel.vehicle.configdata.model.entity

class HitchCityExpressOpenStauts(var open:Boolean = true){

}
