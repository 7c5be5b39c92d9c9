package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The tracking fields of a creative that exposure and click events carry.
 */
class TrackerBean : Serializable {
    var pageId: String = ""
    var moduleId: String = ""
    var elem_id: String? = null
    var create_id: String? = null
    var task_id: String? = null
    var child_task_id: String? = null
    var material_id: String? = null
    var impId: String? = null
    var adSourcesTraceId: String? = null
    var adSourcesTimestamp: String? = null
    var adSourcesEventTime: String? = null
    var position: String? = null
    var slotType: String? = null

    /**
     * The business fields that are set, by their event names; page and module go on the event
     * itself.
     */
    fun transformMap(): HashMap<String, String> = HashMap<String, String>().also { map ->
        mapOf(
            "elem_id" to elem_id, "create_id" to create_id, "task_id" to task_id,
            "child_task_id" to child_task_id, "material_id" to material_id, "imp_id" to impId,
            "trace_id" to adSourcesTraceId, "timestamp" to adSourcesTimestamp,
            "event_time" to adSourcesEventTime, "position" to position, "slot_type" to slotType
        ).forEach { (key, value) -> if (value != null) map[key] = value }
    }
}
