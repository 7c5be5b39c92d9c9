/*
 * Chooses which push to show from a list and records each showing in a SPHandle store. Shown guids
 * are kept as one JSON string list, and each guid's last show time sits under its own key, which
 * isToday checks. Guids shown on an earlier day are ignored when choosing and pruned when saving.
 * saveTip should follow a shown push so the next getPushInfo call skips that guid until tomorrow.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.cache

import android.text.format.DateUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

object AdPushManager {

    private const val SP_NEW_HOME_PAGE_PUSH = "sp_new_home_page_push"
    private const val NEW_HOME_PAGE_PUSH_GUID = "new_home_page_push_guid"
    private const val NEW_HOME_PAGE_PUSH_TIME = "new_home_page_push_time"

    private val spHandle by lazy {
        SPHandle.getInstance(SP_NEW_HOME_PAGE_PUSH)
    }

    // A push counts as shown today if its saved show time falls on today
    private fun isToday(pushId : String?) : Boolean {
        return DateUtils.isToday(spHandle.getLong(NEW_HOME_PAGE_PUSH_TIME + pushId))
    }

    /**
     * Returns the first entry, in list order, whose guid was not shown today; for guids [a, b, c]
     * with a shown today, b comes back. An empty list throws at list[0] and returns null through
     * the catch.
     */
    fun getPushInfo(list : ArrayList<PushInfo>) : PushInfo? {
        return try {
            val pushList = JsonUtils.toList(spHandle.getString(NEW_HOME_PAGE_PUSH_GUID), String::class.java)
            if(pushList.isNullOrEmpty()) {
                list[0]
            } else {
                val todayList = ArrayList<String>().apply {
                    pushList.forEach {
                        if(isToday(it)) {
                            add(it)
                        }
                    }
                }

                val otherList = list.map {
                    it.guid
                }

                // Minus drops every guid found in todayList and keeps the remaining ones in list
                // order.
                val resultList = otherList - todayList

                if(resultList.isNotEmpty()) {
                    list.first {
                        it.guid == resultList[0]
                    }
                } else {
                    null
                }

            }
        } catch (e : Exception) {
            HiLogger.e(e.message)
            null
        }
    }

    fun saveTip(guid : String?) {

        val pushList = JsonUtils.toList(spHandle.getString(NEW_HOME_PAGE_PUSH_GUID), String::class.java)
        if(pushList.isNullOrEmpty()) {
            spHandle.putString(NEW_HOME_PAGE_PUSH_GUID, JsonUtils.toJson(guid?.let { listOf(it) }))
        } else {
            // Rebuilding from today's guids only stops the saved list from growing across days.
            val todayList = ArrayList<String?>().apply {
                pushList.forEach {
                    if(isToday(it)) {
                        add(it)
                    }
                }
            }.toMutableList().apply {
                add(guid)
            }

            spHandle.putString(NEW_HOME_PAGE_PUSH_GUID, JsonUtils.toJson(todayList))
        }

        // The time key is the guid appended to a prefix, the same key isToday reads back.
        spHandle.putLong(NEW_HOME_PAGE_PUSH_TIME + guid, System.currentTimeMillis())
    }

}
