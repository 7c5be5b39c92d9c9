/*
 * Reads fields out of an untyped task-group map and hands each back as a string. Top-level fields
 * are looked up by key. Child-task fields are collected from the maps in the taskShowList entry
 * and joined with commas. A null map gives null from every accessor, and the map is never changed,
 * so the calls can come in any order.
 */
package com.cytavel.taskcenter.service.response

internal class MapDataParser(unionTaskGroup: Map<String, Any?>?) {
    private val unionTaskGroup: Map<String, Any?>?

    init {
        this.unionTaskGroup = unionTaskGroup
    }

    /**
     * Joins one string attribute across all child tasks, skipping non-map entries, non-string
     * values and blank strings, so taskCode values "a", " ", "b" give "a,b". A missing or empty
     * list gives null, but a list with no usable values gives "".
     */
    private fun parseChildTaskAttrs(attr: String): String? {
        val taskShowList: List<*>? = parseTaskList()
        if (taskShowList == null || taskShowList.isEmpty()) return null
        val builder = StringBuilder()
        for (task in taskShowList) {
            if (task is Map<*, *>) {
                val taskInfo = task as Map<String, *>?
                var attrValue = taskInfo!![attr]
                if (attrValue is String) {
                    val str = attrValue
                    if (!str.isNullOrBlank()) {
                        builder.append(str).append(",")
                    }
                }
            }
        }
        // Each append ends with a comma, so a comma means at least one value and the last
        // character is that trailing comma.
        return if (builder.contains(",")) {
            builder.deleteCharAt(builder.length - 1).toString()
        } else {
            builder.toString()
        }
    }

    /**
     * Null unless the taskShowList value is a List; its elements may be of any type.
     */
    private fun parseTaskList(): List<*>? {
        if (unionTaskGroup == null) {
            return null
        }
        val taskShowList = unionTaskGroup!!["taskShowList"]
        return if (taskShowList is List<*>) {
            taskShowList
        } else null
    }

    fun parseTaskStatusDesc(): String? {
        if (unionTaskGroup == null) {
            return null
        }
        // Only a String value is returned; any other type gives null.
        val taskStatusDesc = unionTaskGroup["taskStatusDesc"]
        return if (taskStatusDesc is String) {
            taskStatusDesc
        } else null
    }

    fun parseTaskStatus(): String? {
        if (unionTaskGroup == null) {
            return null
        }
        val taskStatus = unionTaskGroup["taskStatus"]
        // Any non-null value is turned into a string, so an Int 3 gives "3" and a Double 3.0 gives
        // "3.0".
        return if (taskStatus != null) {
            taskStatus.toString()
        } else null
    }

    fun parseTaskGroupCode(): String? {
        if (unionTaskGroup == null) {
            return null
        }
        val taskGroupCode = unionTaskGroup["taskGroupCode"]
        return if (taskGroupCode is String) {
            taskGroupCode
        } else null
    }

    fun parseTaskGroupName(): String? {
        if (unionTaskGroup == null) {
            return null
        }
        val taskGroupName = unionTaskGroup["taskGroupName"]
        return if (taskGroupName is String) {
            taskGroupName
        } else null
    }

    /**
     * The child-task accessors differ only in the key they pass; the id comes from taskGuid.
     */
    fun parseChildTaskCode(): String? {
        return parseChildTaskAttrs("taskCode")
    }

    fun parseChildTaskId(): String? {
        return parseChildTaskAttrs("taskGuid")
    }

    fun parseChildTaskName(): String? {
        return parseChildTaskAttrs("taskName")
    }

    fun parseTotalProgress(): String? {
        if (unionTaskGroup == null) {
            return null
        }
        val totalProgress = unionTaskGroup["totalProgress"]
        // Uses the same toString rule as parseTaskStatus.
        return if (totalProgress != null) {
            totalProgress.toString()
        } else null
    }

    fun parseProgress(): String? {
        if (unionTaskGroup == null) {
            return null
        }
        val currentProgress = unionTaskGroup["currentProgress"]
        return if (currentProgress != null) {
            currentProgress.toString()
        } else null
    }
}
