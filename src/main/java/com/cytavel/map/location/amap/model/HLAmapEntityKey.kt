/*
 * Equality key for count records. Two records with the same line, scene, page and both type values
 * give equal keys.
 */
package com.cytavel.map.location.amap.model

data class HLAmapEntityKey(
    val businessLine: String,
    val businessScene: String,
    val pageId: String,
    val locationType: Int,
    val locationManagerType: Int
) {
    companion object {
        /**
         * Leaves out id, count and timestamps, and reduces each enum to its value field.
         */
        fun of(entity: HLAmapLocationCountEntity): HLAmapEntityKey {
            return HLAmapEntityKey(
                entity.businessLine.value,
                entity.businessScene,
                entity.pageId,
                entity.locationType.value,
                entity.locationManagerType.value
            )
        }
    }
}
