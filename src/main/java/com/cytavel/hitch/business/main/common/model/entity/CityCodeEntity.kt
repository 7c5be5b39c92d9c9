/*
 * Holds one nullable city code, empty by default, and is listed by CommonCityConfigEntity.
 */
package com.cytavel.hitch.business.main.common.model.entity

data class CityCodeEntity(var cityCode: String? = "")
