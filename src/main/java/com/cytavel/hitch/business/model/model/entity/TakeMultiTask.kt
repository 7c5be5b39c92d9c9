/*
 * Plain holder for a task's codes, status, progress counters, button label, date strings, and
 * error code with message.
 */
package com.cytavel.hitch.business.model.model.entity

class TakeMultiTask (
    var taskGroupCode: String = "",
    var taskCode: String = "",
    var taskStatus: String = "",
    var totalProgress: Int = 0,
    var currentProgress: Int = 0,
    var btnName: String = "",
    var startDate: String = "",
    var expireDate: String = "",
    var errorCode: Int = 0,
    var errMsg: String = "")
