/*
 * Names an ArrayList of CityInfo as its own type, adding no members.
 */
package com.cytavel.hitch.business.model.model.entity

class HotCityResult : ArrayList<CityInfo>()
