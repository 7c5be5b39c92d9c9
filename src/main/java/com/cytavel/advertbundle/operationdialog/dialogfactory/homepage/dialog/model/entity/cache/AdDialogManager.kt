/*
 * Chooses which home-page popup to show and records each showing in a preference store. It keeps a
 * JSON list of shown guids for each page, plus a count and a last-shown time for each dialog.
 * saveTip is meant to follow each popup that is shown.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.cache

import android.text.format.DateUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

object AdDialogManager {

    private const val SP_NEW_HOME_PAGE_DIALOG = "sp_new_home_page_dialog"
    private const val NEW_HOME_PAGE_DIALOG_GUID = "new_home_page_dialog_guid"
    private const val NEW_HOME_PAGE_DIALOG_TIME = "new_home_page_dialog_time"

    private val spHandle: SPHandle by lazy{ SpHandleFactory.create(SP_NEW_HOME_PAGE_DIALOG) }

    private fun getTips(dialogId: String?): Int {
        return spHandle.e(NEW_HOME_PAGE_DIALOG_GUID + dialogId)
    }

    private fun isToday(dialogId: String?): Boolean {
        return DateUtils.isToday(spHandle.g(NEW_HOME_PAGE_DIALOG_TIME + dialogId))
    }

    fun getDialogInfo(pageId: String?,list: ArrayList<DialogInfo>): DialogInfo? {
        val key = NEW_HOME_PAGE_DIALOG_GUID + pageId

        try {

            val mutableListOf = JsonUtils.b(spHandle.d(key), String::class.java)

            //历史没有展示弹窗缓存，直接返回list第一个弹窗对象
            if(mutableListOf.isNullOrEmpty()){
                // An empty server list throws here, and the catch returns null.
                return list[0]
            }

            var showList = mutableListOf.filter { isToday(it) }
            var originList =list.map { it.guid }
            // Example: if the list guids are [A, B] and A was shown today, this gives [B], so B is
            // returned.
            var notShowList = originList - showList
            //今天没有展示的弹窗在，直接返回没有展示弹窗记录的弹窗
            if(notShowList.isNotEmpty()){
                return list.firstOrNull { it.guid ==notShowList[0] }
            }

            //当日展示未次数小于配置次数，再次展示
            var showList2 = showList.filter {
                //当日展示过的弹窗展示次数小于配置次数
                getTips(it)<(list.singleOrNull { dialog->dialog.guid ==it}?.showTimes?:0)
            }
            if(showList2.isNotEmpty()){
                // saveTip moves each shown guid to the end, so this picks the one whose latest
                // showing was earliest today.
                return list.firstOrNull { it.guid ==showList2[0] }
            }

            return null
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
        return null
    }

    fun saveTip(pageId: String?, dialogId: String?) {
        val key = NEW_HOME_PAGE_DIALOG_GUID + pageId
        val mutableListOf = JsonUtils.b(spHandle.d(key), String::class.java)
        if (mutableListOf.isNullOrEmpty()) {
            spHandle.a(key, JsonUtils.a(dialogId?.let { mutableListOf(it) }))
        } else {

            // Keeps only today's guids; removing and then adding avoids duplicates and puts this
            // guid last.
            val todayList = mutableListOf.filter { isToday(it) }.toMutableList()
            todayList.remove(dialogId)

            todayList.add(dialogId)
            spHandle.a(key, JsonUtils.a(todayList))
        }
        var keySp = NEW_HOME_PAGE_DIALOG_GUID+dialogId
        // Checked before the new timestamp is written below, because after that write it would
        // always report today.
        if(!isToday(dialogId)){
            spHandle.b(keySp)
        }
        // The count key is what getTips reads, and the time key is what isToday reads.
        spHandle.a(keySp, spHandle.b(keySp, 0) + 1).a(
            NEW_HOME_PAGE_DIALOG_TIME + dialogId, System.currentTimeMillis())
    }
}
