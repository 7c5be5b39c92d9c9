package com.cytavel.bundlelibrary.util.calendarreminder.model.entity

/**
 * Outcome of adding one event to the phone's calendar, reported to an H5 page as its state code and
 * message.
 */
enum class AddCalendarEventStatusEnum(val stateCode: Int, val eventStatusName: String)
