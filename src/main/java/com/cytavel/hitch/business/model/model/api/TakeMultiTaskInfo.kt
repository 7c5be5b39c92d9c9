/*
 * Entry type for TakeMultiTaskRequest.taskList. Its constructor parameters are mutable, and all of
 * them default to empty values.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.model.entity.UserTags

class TakeMultiTaskInfo(

    var taskGroupCode: String = "",

    var taskCode: String = "",

    var userTags: List<UserTags> = arrayListOf(),

    var expertId: String = ""
)
