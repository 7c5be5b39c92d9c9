/*
 * Wraps a list of RecommendPoint entries that starts as an empty ArrayList.
 */
package com.cytavel.map.model.recommend

data class RecommendData(var recommendStopsResultList: ArrayList<RecommendPoint> = ArrayList())
