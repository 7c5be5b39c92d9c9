/*
 * Adds, finds and deletes alarm-bearing events in the device calendar through the CalendarContract
 * content provider, keeping new events in one calendar owned by a fixed local account. Both insert
 * paths resolve that calendar through ensureCalendarId, which queries by account name and type
 * and, if none exists, creates the calendar as a sync adapter and queries again. addCalendarEvent
 * asks for calendar permissions first and reports through a callback, while addEvent runs at once
 * and returns a Boolean. Each insert writes an event row with second-based times converted to
 * milliseconds, an optional RRULE from buildRecurrenceRule and the default time zone, then one
 * alert reminder tied to the new event id. The delete methods scan all readable event rows for an
 * exact title and remove only the first match.
 */
package com.cytavel.subscribe.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.subscribe.config.MsgSubscribeConfig
import com.cytavel.subscribe.utils.HLMsgSubscribeUtils
import java.util.Calendar
import java.util.TimeZone

object HLMsgCalendarReminder {

    /**
     * String forms of the provider's calendars, events and reminders tables, parsed again on each
     * use.
     */
    private const val calendarsUrl = "content://com.android.calendar/calendars"
    private const val eventsUrl = "content://com.android.calendar/events"
    private const val remindersUrl = "content://com.android.calendar/reminders"

    //日历显示name
    private const val brandName = "示例"
    /**
     * Together with accountType this pair is both the filter in queryCalendarId and the owner
     * written by insertCalendar, so changing either value means an existing calendar is no longer
     * found and a new one gets created.
     */
    private const val accountName = "ExampleCalendarAccount"
    private const val accountType = "com.example"
    /**
     * Used both as the calendar's display name and inside the permission explanation text.
     */
    private const val displayName = brandName + "应用"

    /**
     * Two-letter weekday codes starting on Monday: indexes 0 to 4 are weekdays and 5 to 6 the
     * weekend, as buildRecurrenceRule relies on.
     */
    private val weekDays = arrayOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

    /**
     * Asynchronous variant: onGranted fires only after both the event and its reminder are
     * inserted, and onDenied covers refused permission, no usable calendar and either failed
     * insert. A null activity returns without calling the callback at all.
     */
    @JvmStatic
    fun addCalendarEvent(
        activity: Activity?, title: String?, des: String?, startTime: Long,
        endTime: Long = 0, minutes: Int, freq: String?, interval: String?,
        callback: HLMsgSubscribeUtils.CalendarCallback
    ) {
        activity ?: return
        HLMsgSubscribeUtils.requestPermissions(activity, arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ), "暂时无法访问日历功能",
            "${displayName}需要\"日历\"的访问权限才能继续，请在\"设置>隐私>${displayName}\"中允许访问",
            object : HLMsgSubscribeUtils.PermissionCallback {
                override fun onGranted() {
                    // Resolving the calendar here, after the grant, matters because it may insert
                    // a new calendar row.
                    val calendarId = ensureCalendarId(activity)
                    if (calendarId < 0) {
                        callback.onDenied()
                        return
                    }

                    //设置提醒开始时间
                    val instance = Calendar.getInstance()
                    // startTime is in seconds, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms,
                    // and reading it back through Calendar leaves it unchanged.
                    instance.timeInMillis = startTime * 1000
                    val beginTimeMills = instance.time.time

                    //设置结束时间
                    if (endTime < startTime) {
                        // An endTime below startTime, including the default 0, gives a 10-minute
                        // event: start 1,000 s yields begin 1,000,000 ms and end 1,600,000 ms. An
                        // equal endTime gives a zero-length event.
                        instance.timeInMillis = beginTimeMills + 10 * 60 * 1000
                    } else {
                        instance.timeInMillis = endTime * 1000
                    }
                    val endTimeMills = instance.time.time

                    //设置插入事件参数
                    val event = ContentValues()
                    event.put(CalendarContract.Events.TITLE, title)
                    event.put(CalendarContract.Events.DESCRIPTION, des)
                    event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                    event.put(CalendarContract.Events.DTSTART, beginTimeMills)
                    event.put(CalendarContract.Events.DTEND, endTimeMills)
                    // Marks the event as having reminders; the matching reminder row is inserted
                    // after the event exists.
                    event.put(CalendarContract.Events.HAS_ALARM, 1)

                    val mTimeZone = TimeZone.getDefault()

                    // An empty rule, for null or unsupported freq, leaves RRULE out so the event
                    // happens once.
                    val rrule = buildRecurrenceRule(freq, interval)
                    if (!TextUtils.isEmpty(rrule)) {
                        event.put(CalendarContract.Events.RRULE, rrule)
                    }

                    // The event's time zone is the device default at insert time.
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, mTimeZone.id)
                    // 添加事件
                    val newEvent: Uri? = activity.contentResolver.insert(Uri.parse(eventsUrl), event)
                    // Without an event URI there is no id to attach a reminder to, so the reminder
                    // step is skipped.
                    if (newEvent == null) {
                        callback.onDenied()
                        return
                    }
                    val reminder = ContentValues()
                    if (newEvent != null) {
                        // The reminder is linked through the numeric id at the end of the returned
                        // event URI.
                        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
                    }
                    // The alert fires this many minutes before DTSTART of each occurrence.
                    reminder.put(CalendarContract.Reminders.MINUTES, minutes)
                    reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                    val uri = activity.contentResolver.insert(Uri.parse(remindersUrl), reminder)
                    // A failed reminder insert reports onDenied, but the event row inserted above
                    // stays in the calendar.
                    if (null == uri) {
                        callback.onDenied()
                        return
                    }
                    callback.onGranted()
                }

                // A refused permission request is passed straight on to the caller's callback.
                override fun onDenied() {
                    callback.onDenied()
                }
            })
    }

    /**
     * 创建日历事件
     *
     * @param context   上下文
     * @param title     日程标题
     * @param des       描述
     * @param startTime 开始时间,秒
     * @param endTime   结束时间,秒
     * @param freq      频率，WEEKLY
     * @param minutes   提前多少分钟
     * @return 是否创建成功
     */
    fun addEvent(
        context: Context?,
        title: String?,
        des: String?,
        startTime: Long,
        endTime: Long = 0,
        minutes: Int,
        freq: String?,
        interval: String?
    ): Boolean {
        // Synchronous twin of addCalendarEvent with the same timing and rule logic; it requests no
        // permissions, so it assumes calendar access is already held.
        context ?: return false

        val calendarId = ensureCalendarId(context)
        if (calendarId < 0) {
            return false
        }

        //设置提醒开始时间
        val instance = Calendar.getInstance()
        instance.timeInMillis = startTime * 1000
        val beginTimeMills = instance.time.time

        //设置结束时间
        if (endTime < startTime) {
            // Same 10-minute default as in addCalendarEvent when endTime is below startTime.
            instance.timeInMillis = beginTimeMills + 10 * 60 * 1000
        } else {
            instance.timeInMillis = endTime * 1000
        }
        val endTimeMills = instance.time.time

        //设置插入事件参数
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, des)
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        event.put(CalendarContract.Events.DTSTART, beginTimeMills)
        event.put(CalendarContract.Events.DTEND, endTimeMills)
        event.put(CalendarContract.Events.HAS_ALARM, 1)

        val mTimeZone = TimeZone.getDefault()

        val rrule = buildRecurrenceRule(freq, interval)
        if (!TextUtils.isEmpty(rrule)) {
            event.put(CalendarContract.Events.RRULE, rrule)
        }

        event.put(CalendarContract.Events.EVENT_TIMEZONE, mTimeZone.id)
        // 添加事件
        val newEvent = context.contentResolver.insert(Uri.parse(eventsUrl), event)
            ?: return false

        val reminder = ContentValues()
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
        reminder.put(CalendarContract.Reminders.MINUTES, minutes)
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        val uri = context.contentResolver.insert(Uri.parse(remindersUrl), reminder)
        // True only when both the event and the reminder were inserted; an event whose reminder
        // insert failed remains in place.
        return uri != null
    }

    /**
     * 根据标题删除事件
     */
    fun deleteEventByTitle(context: Context?, title: String): Boolean {
        context ?: return false

        // No projection or selection, so every event the app can read is returned, across all
        // calendars and not only the app's own; title filtering happens in the loop.
        val cursor = context.contentResolver.query(
            Uri.parse(
                eventsUrl
            ), null, null, null, null
        ) ?: return false
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val _title =
                        cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    // Exact, case-sensitive title match; an empty title never matches anything.
                    if (!TextUtils.isEmpty(title) && title == _title) {
                        val eventId =
                            cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))
                        val deleteUri = ContentUris.withAppendedId(
                            Uri.parse(eventsUrl),
                            eventId.toLong()
                        )
                        val rows = context.contentResolver.delete(deleteUri, null, null)
                        // Returns as soon as the first matching row is deleted, so later events
                        // with the same title stay.
                        return rows != -1
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            // Any exception during the scan or delete is printed and the method falls through to
            // return false.
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * Deletes the first event with this exact title that has an occurrence within startTime to
     * endTime, both in seconds.
     */
    fun deleteEventByTitleAndTime(
        context: Context?,
        title: String,
        startTime: Long,
        endTime: Long
    ): Boolean {
        context ?: return false

        val cursor = context.contentResolver.query(
            Uri.parse(
                eventsUrl
            ), null, null, null, null
        ) ?: return false
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val _title =
                        cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    if (!TextUtils.isEmpty(title) && title == _title) {
                        // This check looks for an instance of the current row's event within the
                        // range, so the row deleted is the first title match that occurs in it.
                        val eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))
                        // A recurring event counts when any of its expanded occurrences falls in
                        // the range, not only its first one.
                        val hasInRange = hasInstanceInRange(context, eventId.toLong(), startTime, endTime)
                        if (hasInRange) {
                            val deleteUri = ContentUris.withAppendedId(
                                Uri.parse(eventsUrl),
                                eventId.toLong()
                            )
                            val rows = context.contentResolver.delete(deleteUri, null, null)
                            return rows != -1
                        } else {
                            // Every branch has to advance the cursor, or the loop would re-read
                            // the same row forever.
                            cursor.moveToNext()
                        }
                    } else {
                        cursor.moveToNext()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * 通过查日历判断指定标题的日历在指定时间范围内是否存在
     */
    fun hasEventInRange(context: Context, title: String, startTime: Long, endTime: Long): Boolean {
        // Queries the Instances table, which expands recurring events into single occurrences,
        // over a range given in seconds and converted to milliseconds.
        val INSTANCE_PROJECTION = arrayOf(
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE
        )
        val mBeginTime = startTime * 1000
        val mEndTime = endTime * 1000
        val instances = CalendarContract.Instances.query(
            context.contentResolver,
            INSTANCE_PROJECTION,
            mBeginTime,
            mEndTime
        )
        try {
            // A null cursor is handled like an empty result and yields false.
            while (instances != null && instances.moveToNext()) {
                val _title = instances.getString(
                    instances.getColumnIndex(
                        CalendarContract
                            .Instances.TITLE
                    )
                )
                // Unlike the delete methods this title check ignores case, and it covers events in
                // any calendar.
                if (_title.equals(title, ignoreCase = true)) {
                    return true
                }
            }
        } finally {
            instances?.close()
        }
        return false
    }

    private fun hasInstanceInRange(context: Context, eventId: Long, startTime: Long, endTime: Long): Boolean {
        // The Instances URI takes the range as two appended path segments in milliseconds, e.g.
        // 100 s and 200 s append 100000 and 200000.
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, startTime * 1000)
        ContentUris.appendId(builder, endTime * 1000)
        // The selection keeps only occurrences of the given event, use closes the cursor, and a
        // null cursor gives false.
        return context.contentResolver.query(
            builder.build(),
            arrayOf(CalendarContract.Instances.EVENT_ID),
            "${CalendarContract.Instances.EVENT_ID}=?",
            arrayOf(eventId.toString()),
            null
        )?.use { it.count > 0 } ?: false
    }


    /**
     * 查询日历，返回第一个日历的id
     *
     * @param context 上下文
     * @return 日历id
     */
    private fun queryCalendarId(context: Context): Int {
        val contentResolver = context.contentResolver
        val uri = Uri.parse(calendarsUrl)

        // Yields -1 when the cursor is null or holds no calendar of this account, which callers
        // read as not found.
        return contentResolver.query(
            uri, null,
            "${CalendarContract.Calendars.ACCOUNT_NAME}=? AND ${CalendarContract.Calendars.ACCOUNT_TYPE}=?",
            arrayOf(accountName, accountType), null
        ).use { cursor ->
            //如果游标不为空
            var calendarId: Int = -1
            if (cursor != null) {
                var count = -1
                if (cursor.count > 0) {
                    count = cursor.count
                }
                // This loop only logs each calendar. The query keeps only calendars of the account
                // this object inserts, and the id returned is the first row's.
                while (cursor.moveToNext()) {
                    val display_name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                    val name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME))
                    val account_name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                    val account_type = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))
                    Logger.log("shs", "CALENDAR_DISPLAY_NAME：$display_name")
                    Logger.log("shs", "NAME：$name")
                    Logger.log("shs", "ACCOUNT_NAME：$account_name")
                    Logger.log("shs", "ACCOUNT_TYPE：$account_type")
                }
                if (count > 0) {
                    // The logging loop leaves the cursor past the last row, so it is moved back to
                    // read the first row's id; count was taken before the loop.
                    cursor.moveToFirst()
                    calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                }
            }
            calendarId
        }
    }

    /**
     * Returns a negative id only when the calendar is neither found nor created, and both insert
     * paths treat that as failure.
     */
    private fun ensureCalendarId(context: Context): Int {
        var calendarId: Int = queryCalendarId(context)
        if (calendarId < 0) {
            // When the app's own calendar does not exist, one is inserted and the id is then re-read
            // by query rather than taken from the insert result.
            val calendarIdLong: Long = insertCalendar(context)
            if (calendarIdLong >= 0) {
                calendarId = queryCalendarId(context)
            }
        }
        return calendarId
    }

    /**
     * 往账户里添加日历
     *
     * @param context 上下文
     * @return 日历Id
     */
    private fun insertCalendar(context: Context): Long {
        //获得时区
        val mTimeZone = TimeZone.getDefault()
        //初始化Uri
        var mCalendarUri = Uri.parse(calendarsUrl)
        //初始化参数集合
        val value = ContentValues()
        value.put(CalendarContract.Calendars.NAME, brandName)

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)

        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName)
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        // Owner access lets this app's account write events into the calendar.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, mTimeZone.id)
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        // Calendar rows can only be inserted as a sync adapter, which takes the caller flag plus
        // the matching account name and type in the URI.
        mCalendarUri = mCalendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build()

        // Gives -1 when the provider rejects the insert, otherwise the new row id parsed from the
        // returned URI.
        val result = context.contentResolver.insert(mCalendarUri, value) ?: return -1
        return ContentUris.parseId(result)
    }

    /**
     * 构建循环规则字符串
     * @param rule 循环频率 每年 每月 每周 。。。
     * @param interval 循环间隔，如 1,2,3
     * @return 循环规则，不支持的频率返回空字符串
     */
    private fun buildRecurrenceRule(rule: String?, interval: String?): String {
        val recurrenceRule = StringBuilder()
        // freq is compared against the Freq enum constant names, so it must be an exact name such
        // as "WEEKLY".
        if (rule == MsgSubscribeConfig.Freq.HOURLY.name || rule == MsgSubscribeConfig.Freq.DAILY.name || rule ==
            MsgSubscribeConfig.Freq.WEEKLY.name || rule == MsgSubscribeConfig.Freq.MONTHLY.name || rule ==
            MsgSubscribeConfig.Freq.YEARLY.name
        ) {
            // The interval is copied as given, e.g. WEEKLY with "2" yields
            // "FREQ=WEEKLY;INTERVAL=2".
            recurrenceRule.append(
                "FREQ=$rule;INTERVAL=$interval"
            )
        } else if (rule == MsgSubscribeConfig.Freq.EVERY_WORK_DAY.name) {
            // Yields "FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,TU,WE,TH,FR"; the interval argument is not
            // used here.
            recurrenceRule.append("FREQ=WEEKLY;INTERVAL=1")
            // 周一到周五
            for (i in 0 until 5) {
                if (i <= weekDays.size) {
                    recurrenceRule.append("${if (i == 0) ";BYDAY=" else ","}${weekDays[i]}")
                }
            }
        } else if (rule == MsgSubscribeConfig.Freq.EVERY_WEEKEND.name) {
            // Yields "FREQ=WEEKLY;INTERVAL=1;BYDAY=SA,SU", again ignoring the interval argument.
            recurrenceRule.append(
                "FREQ=WEEKLY;INTERVAL=1;BYDAY=${weekDays[5]},${weekDays[6]}"
            )
        }
        // Empty when rule matches none of the handled names, including null, which callers read as
        // a one-off event.
        return recurrenceRule.toString()
    }

}
